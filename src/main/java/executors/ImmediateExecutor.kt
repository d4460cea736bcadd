/*
 * Executor that runs each task at once on the calling thread (kind 0, the only one the code builds).
 */
package executors

import java.util.concurrent.Executor

class ImmediateExecutor(val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}

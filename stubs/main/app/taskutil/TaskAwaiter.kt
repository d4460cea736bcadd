// Stand-in for the task library's blocking await: the result of a task, or its error as an ExecutionException.
package app.taskutil

import app.tasks.TaskResult
import java.util.concurrent.ExecutionException

object TaskAwaiter {
    @JvmStatic
    fun await(task: TaskResult): Any? {
        task.done.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.value
    }
}

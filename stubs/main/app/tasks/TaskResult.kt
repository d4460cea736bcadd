// Stand-in for the task library's completion source: a task that is set once with a result or an error.
package app.tasks

import java.util.concurrent.CountDownLatch

class TaskResult {
    val done = CountDownLatch(1)
    var value: Any? = null
        private set
    var exception: Exception? = null
        private set

    fun setResult(result: Any?) {
        value = result
        done.countDown()
    }

    fun setError(error: Exception) {
        exception = error
        done.countDown()
    }
}

// Stand-in for WorkManager's processor: the runners of the works it executes and the listeners told when one ends.
package app.work

import androidx.work.impl.model.WorkSpec

class WorkProcessor {
    val lock = Any()
    val runners = HashMap<String, WorkRunner>()
    val listeners: MutableList<ExecutionListener> = ArrayList()

    fun findRunner(id: String) = runners[id]

    fun removeRunner(id: String) = runners.remove(id)

    companion object {
        const val logTag = "WM-Processor"
    }
}

class WorkRunner(val spec: WorkSpec)

/** The id of a work spec. */
data class WorkId(val value: String)

fun interface ExecutionListener {
    fun onExecuted(id: WorkId, needsReschedule: Boolean)
}

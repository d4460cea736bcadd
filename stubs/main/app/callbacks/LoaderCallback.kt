// Stand-in for the emoji library's metadata loader callback; workIdOf stands in for WorkManager's generational id of a work spec.
package app.callbacks

import androidx.work.impl.model.WorkSpec
import app.work.WorkId

abstract class LoaderCallback {
    abstract fun onLoaded(metadata: ByteArray)

    abstract fun onFailure(error: Throwable)

    companion object {
        @JvmStatic
        fun workIdOf(spec: WorkSpec) = WorkId(spec.id)
    }
}

// Stand-in for WorkManager's logger: the shared instance writing to the Android log.
package app.logging

import android.util.Log

class Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun get() = instance
    }
}

// Stand-in for the Flutter app-service plugin registry: each registered plugin's constants for an app.
package io.flutter.plugins.firebase.core

import app.core.AppInstance
import app.taskutil.TaskAwaiter
import app.tasks.TaskResult

object FlutterFirebasePluginRegistry {
    /** The plugins by channel name, each giving the task of its constants for an app. */
    val plugins = HashMap<String, (AppInstance) -> TaskResult>()

    @JvmStatic
    fun getPluginConstantsForFirebaseApp(app: AppInstance): TaskResult {
        val result = TaskResult()
        try {
            result.setResult(plugins.mapValues { TaskAwaiter.await(it.value(app)) })
        } catch (error: Exception) {
            result.setError(error)
        }
        return result
    }
}

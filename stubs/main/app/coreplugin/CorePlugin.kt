// Stand-in for the app service's Flutter core plugin: its options conversion and the app-info message it answers.
package app.coreplugin

import app.core.AppInstance

object CorePlugin {
    @JvmStatic
    fun convertOptions(options: AppInstance.Options): Map<String, Any?> =
        mapOf("apiKey" to options.apiKey, "appId" to options.appId, "projectId" to options.projectId)
}

/** The app-info message sent to the Dart side. */
class AppMessage {
    var name: String? = null
    var options: Map<String, Any?>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<String, Any>? = null
}

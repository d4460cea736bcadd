// Stand-in for the crash-reporting Flutter plugin: whether crash collection is on for an app.
package app.crash

import app.core.AppInstance

class CrashPlugin(private val collectionSetting: Boolean? = null) {
    companion object {
        /** The plugin's own setting, else the app's data-collection default. */
        @JvmStatic
        fun collectionEnabled(plugin: CrashPlugin, app: AppInstance): Boolean =
            plugin.collectionSetting ?: app.dataCollectionEnabled()
    }
}

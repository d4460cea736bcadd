// Stand-in for the app service's app instance: a named app with its options, active until deleted.
package app.core

class AppInstance(val name: String?, val options: Options, private val dataCollectionDefault: Boolean = true) {
    var deleted = false

    init {
        apps[name] = this
    }

    fun ensureActive() = check(!deleted) { "App $name was deleted" }

    fun dataCollectionEnabled() = dataCollectionDefault

    class Options(val apiKey: String, val appId: String, val projectId: String?)

    companion object {
        private val apps = HashMap<String?, AppInstance>()

        @JvmStatic
        fun getDefault(): AppInstance =
            apps["[DEFAULT]"] ?: throw IllegalStateException("Default app is not initialized")
    }
}

/*
 * What Android does when it starts the app's process, before it delivers anything to it: it creates
 * the content providers that the manifest declares (androidx.startup's InitializationProvider runs
 * the app's initializers there, WorkManager's among them). Robolectric's runner leaves this out.
 */
package host

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import app.widget.ImagerWidgetProvider
import org.robolectric.Robolectric

object AppProcess {
    private var started: Application? = null

    @Suppress("UNCHECKED_CAST")
    fun start(app: Application) {
        if (started === app) return
        started = app
        // A JVM that ran an earlier test still holds that run's startup and WorkManager singletons
        // and the widget's time-tick receiver; a new process starts without them.
        for ((type, field) in listOf(AppInitializer::class.java to "sInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        ImagerWidgetProvider.timeTickReceiver = null
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }
}

/*
 * The console's launcher: it holds the app's home-screen widgets (Robolectric's ShadowAppWidgetManager)
 * and sends the widget broadcasts to the provider, one instance for all, as Robolectric delivers them.
 * `widget add` binds a new id and starts the provider's configure activity, whose screen `pick <n>`
 * and `back` work (ConfigureScreen); when it finishes with RESULT_OK the widget gets its update.
 * `widget delete <id>`, `widget disable` (the last one removed), `widget show <id>` (the image the
 * widget shows: its size, or "placeholder"), `tick` (the time-tick broadcast).
 */
package host

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.weldevex.grapp.MainActivity
import com.weldevex.grapp.R
import com.weldevex.grapp.widget.HomeWidgetConfigureActivity
import com.weldevex.grapp.widget.HomeWidgetProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object Launcher {
    private val widgets = sortedSetOf<Int>()
    private var nextId = 1
    private var configure: HomeWidgetConfigureActivity? = null

    fun handle(activity: MainActivity, words: List<String>): String {
        val app = activity.application
        val manager = AppWidgetManager.getInstance(app)
        val work = WorkManager.getInstance(app)
        val id = words.getOrNull(2)?.toInt() ?: 0
        when (if (words[0] == "widget") words.getOrNull(1) else words[0]) {
            "add" -> {
                val newId = nextId++
                shadowOf(manager).bindAppWidgetId(newId, ComponentName(app, HomeWidgetProvider::class.java))
                val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setClass(app, HomeWidgetConfigureActivity::class.java)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newId)
                val screen = Robolectric.buildActivity(HomeWidgetConfigureActivity::class.java, intent).setup().get()
                configure = screen
                return "widget $newId\n" + ConfigureScreen.show(screen)
            }
            "pick", "back" -> {
                val screen = configure ?: return "no configure screen"
                val text = ConfigureScreen.handle(screen, words)
                if (!screen.isFinishing) return text
                configure = null
                if (shadowOf(screen).resultCode != Activity.RESULT_OK) {
                    // A cancelled configuration: the launcher drops the widget again.
                    broadcast(app, AppWidgetManager.ACTION_APPWIDGET_DELETED, screen.appWidgetId)
                    return text
                }
                widgets += screen.appWidgetId
                broadcast(app, AppWidgetManager.ACTION_APPWIDGET_UPDATE, screen.appWidgetId)
                await {
                    work.getWorkInfosForUniqueWork("initImage").get().all { it.state.isFinished } &&
                        work.getWorkInfosForUniqueWork("updateImage_${screen.appWidgetId}").get()
                            .none { it.state == WorkInfo.State.RUNNING }
                }
                return text + "\nwidget ${screen.appWidgetId}: " + show(app, screen.appWidgetId)
            }
            "delete" -> {
                widgets -= id
                broadcast(app, AppWidgetManager.ACTION_APPWIDGET_DELETED, id)
                await { work.getWorkInfosForUniqueWork("updateImage_$id").get().all { it.state.isFinished } }
                return "updateImage_$id: " + work.getWorkInfosForUniqueWork("updateImage_$id").get().map { it.state }
            }
            "disable" -> {
                broadcast(app, AppWidgetManager.ACTION_APPWIDGET_DISABLED, null)
                val unfinished = WorkQuery.Builder.fromStates(
                    listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build()
                await { work.getWorkInfos(unfinished).get().isEmpty() }
                return "unfinished work: " + work.getWorkInfos(unfinished).get().size
            }
            "show" -> return "widget $id: " + if (id in widgets) show(app, id) else "not on the home screen"
            "tick" -> {
                app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
                shadowOf(Looper.getMainLooper()).idle()
                return widgets.joinToString("\n") { "widget $it: " + show(app, it) }.ifEmpty { "no widgets" }
            }
        }
        return "? widget add|delete <id>|disable|show <id>, tick, pick <n>, back"
    }

    private val provider = HomeWidgetProvider()

    /** A widget broadcast, as the system sends it to the provider. */
    private fun broadcast(context: Context, action: String, id: Int?) {
        val intent = Intent(action).setComponent(ComponentName(context, HomeWidgetProvider::class.java))
        if (action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id!!))
        } else if (id != null) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        }
        provider.onReceive(context, intent)
    }

    /** The image widget [id] shows: its size, or "placeholder" (also before its first update). */
    fun show(context: Context, id: Int): String {
        val manager = AppWidgetManager.getInstance(context)
        if (id !in manager.getAppWidgetIds(ComponentName(context, HomeWidgetProvider::class.java))) return "no such widget"
        val drawable = (shadowOf(manager).getViewFor(id) as ImageView?)?.drawable ?: return "placeholder"
        if (shadowOf(drawable).createdFromResId == R.drawable.widget_placeholder) return "placeholder"
        val bitmap = (drawable as BitmapDrawable).bitmap
        return "${bitmap.width}x${bitmap.height}"
    }

    /** Lets WorkManager's threads run, the main looper idled meanwhile, until [done] (10 s at most). */
    fun await(done: () -> Boolean) = FlutterHost.idleUntil(10000, done)
}

/*
 * Checks HomeWidgetProvider and ImagerChangeWorker through WorkManager. Updating widgets enqueues
 * unique work named initImage and updateImage_<id>, and its runs draw a photo of the widget's
 * album onto it. Launcher.show reads back what a widget shows, either the drawn photo's size or
 * placeholder. Launcher.await waits for a condition and reports whether it held. AppProcess.start
 * runs before each test, and the album is chosen through the same preferences key the configure
 * activity writes.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo.State.*
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.weldevex.grapp.widget.HomeWidgetProvider
import com.weldevex.grapp.widget.ImagerChangeWorker
import host.AppProcess
import host.Launcher
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import receiver.TimeTickReceiver

@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("com.weldevex.grworld.HomeWidget", 0)
    /**
     * Looked up on each use rather than held in a field.
     */
    private val work get() = WorkManager.getInstance(app)

    @Before
    fun start() = AppProcess.start(app)

    private fun infos(name: String) = work.getWorkInfosForUniqueWork(name).get()
    /**
     * single fails unless exactly one work item exists under the unique name.
     */
    private fun state(name: String) = infos(name).single().state

    /** Widgets [ids] on album Trip_1 (photos 30x20 and 50x40), updated by [provider]; its work let run. */
    private fun update(provider: HomeWidgetProvider, vararg ids: Int) {
        val dir = File(app.filesDir, "widget/Trip_1").apply { mkdirs() }
        // The two photos differ in size, so the drawn photo is told apart by its WxH, 30x20 or
        // 50x40.
        ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", File(dir, "a.png"))
        ImageIO.write(BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "png", File(dir, "b.png"))
        for (id in ids) {
            prefs.edit().putString("selected_album_$id", "Trip_1").commit()
            // Binding assigns the id to this provider, so the manager accepts views for it.
            shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, ComponentName(app, HomeWidgetProvider::class.java))
        }
        provider.onUpdate(app, AppWidgetManager.getInstance(app), ids)
        // Waits until initImage has finished and no widget's periodic work is still running.
        assertTrue(Launcher.await { state("initImage").isFinished && ids.none { state("updateImage_$it") == RUNNING } })
    }

    /**
     * Reads the stored spec's interval for the name's single work item, on a separate thread; a
     * one-time request has 0.
     */
    private fun interval(name: String) = Executors.newSingleThreadExecutor().submit<Long> {
        WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(infos(name).single().id.toString()).intervalDuration
    }.get()

    // H1: one-time "initImage" and 30 min "updateImage_<id>" run and draw a photo; H4: a tick redraws.
    @Test
    fun updateDrawsAndTickRedraws() {
        update(HomeWidgetProvider(), 7)
        assertEquals(SUCCEEDED, state("initImage"))
        // 1800000 ms is 30 minutes; initImage, being one-time, has no interval.
        assertEquals(listOf(0L, 1800000L), listOf("initImage", "updateImage_7").map { interval(it) })
        assertTrue(Launcher.show(app, 7) in setOf("30x20", "50x40"))

        // With the album choice removed, the tick's redraw has no album and shows the placeholder.
        prefs.edit().remove("selected_album_7").commit()
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("placeholder", Launcher.show(app, 7))
    }

    // H3: a run draws the widget of its input with another photo; without an id it fails.
    @Test
    fun workerRuns() {
        update(HomeWidgetProvider(), 7)
        val shown = Launcher.show(app, 7)
        // One request names widget 7, and the other has no input at all.
        val runs = listOf(Data.Builder().putInt("appWidgetId", 7).build(), Data.EMPTY)
            .map { OneTimeWorkRequest.Builder(ImagerChangeWorker::class.java).setInputData(it).build() }
        work.enqueue(runs)
        val states = { runs.map { work.getWorkInfoById(it.id).get().state } }
        Launcher.await { states().all { it.isFinished } }
        assertEquals(listOf(SUCCEEDED, FAILED), states())
        // With only two photos, a different picture means the other size.
        assertNotEquals(shown, Launcher.show(app, 7))
    }

    // H2: delete cancels that widget's work; disable cancels all and unregisters the tick receiver,
    // of which updates on any provider instances leave one.
    @Test
    fun deleteAndDisableCancel() {
        update(HomeWidgetProvider(), 7, 8)
        val provider = HomeWidgetProvider()
        update(provider, 7, 8)
        // Counted over all registered receivers, so a second registration from either instance
        // would count 2.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver is TimeTickReceiver })
        provider.onDeleted(app, intArrayOf(7))
        assertTrue(Launcher.await { state("updateImage_7") == CANCELLED })
        // Deleting widget 7 leaves widget 8's periodic work waiting for its next run.
        assertEquals(ENQUEUED, state("updateImage_8"))
        provider.onDisabled(app)
        assertTrue(Launcher.await { state("updateImage_8") == CANCELLED })
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is TimeTickReceiver })
    }
}

/*
 * Checks the widget configure activity, which lists the album folders under filesDir/widget and
 * stores the one tapped for widget 7. Each test binds widget id 7, creates the named folders and
 * starts the activity with that id in its intent. It then reads the grid, the shared preferences,
 * the activity result and the widget manager shadow.
 */
package app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldevex.grapp.R
import com.weldevex.grapp.widget.HomeWidgetConfigureActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigureActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    // The launcher binds the new widget id before it starts the configure activity.
    private fun start(vararg albums: String): HomeWidgetConfigureActivity {
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, AppWidgetProviderInfo())
        // Albums are only folders here, and empty ones are enough for the picker.
        albums.forEach { File(app.filesDir, "widget/$it").mkdirs() }
        val intent = Intent(app, HomeWidgetConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        // setup carries the activity through create, start and resume, so the grid is filled
        // before the test reads it.
        return Robolectric.buildActivity(HomeWidgetConfigureActivity::class.java, intent).setup().get()
    }

    private fun grid(activity: Activity) = activity.requireViewById<RecyclerView>(R.id.album_grid)

    // H5: the picker lists the album folders, or shows its empty text.
    @Test
    fun listsAlbums() {
        val none = start()
        assertEquals(View.VISIBLE, none.requireViewById<View>(R.id.empty_text).visibility)
        // With no albums the grid is kept INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, grid(none).visibility)

        val activity = start("Home_1", "Trip_2")
        // Reads each child's album_name label in child order.
        val names = (0 until grid(activity).childCount).map {
            grid(activity).getChildAt(it).requireViewById<TextView>(R.id.album_name).text.toString()
        }
        assertEquals(listOf("Home_1", "Trip_2"), names)
        assertEquals(app.getString(R.string.select_an_album_title), activity.supportActionBar!!.title)
    }

    // H6: a tap stores the folder name for the widget and accepts the configuration.
    @Test
    fun pickFinishesWithAlbum() {
        val activity = start("Home_1", "Trip_2")
        // Position 1 is Trip_2, the second album listed.
        grid(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Runs whatever the click left on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // This preferences file and its selected_album_<id> key are the ones the widget provider
        // is given in WidgetProviderTest.
        val prefs = app.getSharedPreferences("com.weldevex.grworld.HomeWidget", 0)
        assertEquals("Trip_2", prefs.getString("selected_album_7", null))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // Accepting the configuration also hands views for widget 7 to the manager.
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7))
    }

    // H7: back closes the picker without a choice.
    @Test
    fun backCancels() {
        val activity = start("Home_1")
        // The picker takes the back press (else the activity's own fallback would finish it).
        assertTrue(activity.onBackPressedDispatcher.hasEnabledCallbacks())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // No album is chosen when the picker closes by back.
        assertNull(activity.selectedAlbum)
    }
}

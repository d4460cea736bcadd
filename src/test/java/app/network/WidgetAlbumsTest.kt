/*
 * Checks the widget channel's album calls by the folders they leave under filesDir/widget. There
 * an album lives in a folder named name_id, with _f added for a favorite. Each test reads the
 * folder tree directly after each call and compares it with what the call should have left.
 */
package app.network

import com.weldevex.grapp.MainActivity
import host.FlutterHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetAlbumsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val widget = File(activity.filesDir, "widget")

    private fun call(method: String, args: Map<String, Any>) =
        FlutterHost.call(activity, activity.widgetChannel, method, args)

    @Test
    fun albumsLiveInFoldersUnderWidget() {
        // A slash in the name becomes a dash, so album 3 named a/b gets the folder a-b_3.
        assertEquals("success true", call("updateAlbumName", mapOf("id" to 3, "name" to "a/b")))
        assertTrue(File(widget, "a-b_3").isDirectory)
        // Renaming moves the existing folder rather than adding one, so only Trip_3 remains.
        assertEquals("success true", call("updateAlbumName", mapOf("id" to 3, "name" to "Trip")))
        assertEquals(listOf("Trip_3"), widget.list()!!.toList())

        val album = mapOf("id" to 3, "name" to "Trip", "isFavorite" to false)
        val photos = listOf(mapOf("name" to "p1.jpg", "data" to byteArrayOf(1)), mapOf("name" to "p2.jpg", "data" to byteArrayOf(2, 2)))
        assertEquals("success true", call("updateAlbum", album + ("photos" to photos)))
        assertEquals(2L, File(widget, "Trip_3/p2.jpg").length())
        // As a favorite the same album is written to Trip_3_f, while Trip_3 stays with its photos.
        call("updateAlbum", album + ("isFavorite" to true) + ("photos" to photos))
        assertTrue(File(widget, "Trip_3_f/p1.jpg").exists())

        assertEquals("success true", call("deletePhotos", album + ("photos" to listOf(mapOf("name" to "p1.jpg")))))
        assertEquals(listOf("p2.jpg"), File(widget, "Trip_3").list()!!.toList())
        assertEquals("success true", call("deleteAlbum", album))
        assertFalse(File(widget, "Trip_3").exists())

        // A rename takes the folder whose name ends in the id, before any _f, and keeps its _f;
        // another album's folder with the id's digits in its name is left alone.
        assertEquals("success true", call("updateAlbumName", mapOf("id" to 3, "name" to "Lake")))
        // Sea_13 ends in 13, not 1, so the rename of album 1 must not take it.
        File(widget, "Sea_13").mkdirs()
        assertEquals("success true", call("updateAlbumName", mapOf("id" to 1, "name" to "Bay")))
        assertEquals(setOf("Lake_3_f", "Sea_13", "Bay_1"), widget.list()!!.toSet())
    }

    @Test
    fun missingArgumentsAndUnknownMethods() {
        for (method in listOf("updateAlbumName", "updateAlbum", "deletePhotos", "deleteAlbum")) {
            // Every call needs more than the id, and each refuses an id alone with an error reply
            // and a false detail.
            assertEquals("error   false", call(method, mapOf("id" to 3)))
        }
        // A method the channel does not know gets the notImplemented reply.
        assertEquals("notImplemented", call("rename", mapOf()))
    }
}

/*
 * Drives a RegistrationClient through two registrations by URI alone and one carrying a key-up
 * Enter event, then checks the counts the client fetches.
 */
package app.dispatch2

import android.net.Uri
import android.view.KeyEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationClientTest {
    @Test fun registersSourcesWithAndWithoutEventAndReportsStatus() = runBlocking {
        val client = RegistrationClient()
        handleUriContinuation(client, Uri.parse("https://ads.test/view1"))
        handleUriContinuation(client, Uri.parse("https://ads.test/view2"))
        handleInputEventContinuation(client, Uri.parse("https://ads.test/click"), KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // Counts are keyed by kind: the registration with an input event counts as a click, and
        // the two without one count as views.
        assertEquals(mapOf("clicks" to 1, "views" to 2), suspendFetchContinuation(client))
    }
}

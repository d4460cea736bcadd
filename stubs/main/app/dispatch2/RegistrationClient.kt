/*
 * Stands in for the ad-measurement service (attribution-source registration), which cannot be had
 * here: its manager keeps the registered sources and computes its status from them.
 */
package app.dispatch2

import android.net.Uri
import android.view.InputEvent

class RegistrationClient {
    val manager = Manager()

    class Manager {
        /** Each registered source uri, with the input event of a click, or null for a view. */
        private val sources = mutableListOf<Pair<Uri, InputEvent?>>()

        fun register(uri: Uri) {
            sources += uri to null
        }

        fun registerWithEvent(uri: Uri, inputEvent: InputEvent) {
            sources += uri to inputEvent
        }

        /** How many sources were registered by a click (with an input event) and by a view. */
        fun status(): Map<String, Int> =
            mapOf("clicks" to sources.count { it.second != null }, "views" to sources.count { it.second == null })
    }
}

/*
 * Registers the URI along with its triggering input event through the client's manager.
 */
package app.dispatch2

import android.net.Uri
import android.view.InputEvent

internal suspend fun handleInputEventContinuation(owner: RegistrationClient, uri: Uri, inputEvent: InputEvent) {
    owner.manager.registerWithEvent(uri, inputEvent)
}

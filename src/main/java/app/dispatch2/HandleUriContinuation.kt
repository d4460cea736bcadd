/*
 * Registers the given URI through the client's manager from a suspending call.
 */
package app.dispatch2

import android.net.Uri

internal suspend fun handleUriContinuation(owner: RegistrationClient, uri: Uri) {
    owner.manager.register(uri)
}

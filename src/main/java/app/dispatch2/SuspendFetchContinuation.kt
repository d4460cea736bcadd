/*
 * Suspending wrapper that returns the client manager's status result unchanged.
 */
package app.dispatch2

internal suspend fun suspendFetchContinuation(owner: RegistrationClient): Any? {
    return owner.manager.status()
}

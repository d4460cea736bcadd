/*
 * Suspends a callbackFlow's producer until its channel closes, then runs the block (= awaitClose).
 */
package scopes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

object ScopeAwaiter {
    suspend fun await(scope: CoroutineScope, block: () -> Unit) {
        (scope as ProducerScope<*>).awaitClose(block)
    }
}

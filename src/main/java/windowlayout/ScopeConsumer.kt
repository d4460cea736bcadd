/*
 * Consumer bound to a coroutine scope: each value it accepts is sent into the scope, which is the
 * ProducerScope of a callbackFlow (mode 0, the only one the code builds).
 */
package windowlayout

import androidx.core.util.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

class ScopeConsumer(val mode: Int, private val scope: CoroutineScope) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (scope as SendChannel<Any?>).trySend(value)
    }
}

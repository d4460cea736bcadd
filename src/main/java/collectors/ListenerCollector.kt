/*
 * FlowCollector that hands each collected value to its listener (mode 3, the only one the code builds).
 */
package collectors

import kotlinx.coroutines.flow.FlowCollector
import windowlayout.ScopeConsumer

class ListenerCollector(val mode: Int, private val listener: ScopeConsumer) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        listener.accept(value)
    }
}

/*
 * Collects every value of the given flow into a ListenerCollector built around the listener,
 * suspending until the flow completes.
 */
package devicewait

import collectors.ListenerCollector
import kotlinx.coroutines.flow.Flow
import windowlayout.ScopeConsumer

class DeviceWaitCoroutine(
    private val flow: Flow<Any?>,
    private val listener: ScopeConsumer
) {
    suspend fun run() {
        val collector = ListenerCollector(3, listener)
        flow.collect(collector)
    }
}

/*
 * The block run when a window-layout flow closes (kind 1): unregisters the consumer from the
 * manager's layout tracker.
 */
package blocks

import tracking.LayoutTracker
import windowlayout.ScopeConsumer
import windowlayout.WindowLayoutManager

class WindowLayoutBlock(
    private val manager: WindowLayoutManager,
    val kind: Int,
    private val consumer: ScopeConsumer
) : () -> Unit {
    override fun invoke() {
        (manager.tracker as LayoutTracker).unregister(consumer)
    }
}

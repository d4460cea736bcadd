/*
 * Registers a ScopeConsumer bound to the caller's coroutine scope with the manager's tracker. It
 * then suspends in ScopeAwaiter on a WindowLayoutBlock that shares that same consumer.
 */
package windowlayout

import android.app.Activity
import blocks.WindowLayoutBlock
import executors.ImmediateExecutor
import kotlinx.coroutines.CoroutineScope
import scopes.ScopeAwaiter
import tracking.LayoutTracker

class WindowLayoutCoroutine(
    private val manager: WindowLayoutManager,
    private val activity: Activity
) {
    suspend fun collect(scope: CoroutineScope) {
        // Registration happens before awaiting, and one consumer instance is passed to both the
        // tracker and the block. The cast throws ClassCastException if the manager's tracker is
        // not a LayoutTracker.
        val consumer = ScopeConsumer(0, scope)
        (manager.tracker as LayoutTracker).register(
            activity,
            ImmediateExecutor(0),
            consumer
        )
        val block = WindowLayoutBlock(manager, 1, consumer)
        ScopeAwaiter.await(scope, block)
    }
}

/*
 * Stands in for the device display's window-layout backend (androidx.window is not served): keeps the
 * registered consumers and reports each activity window's layout (its folding features) to them.
 */
package tracking

import android.app.Activity
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import windowlayout.FoldingFeature

class LayoutTracker {
    private class Registration(val activity: Activity, val executor: Executor)

    private val registrations = LinkedHashMap<Consumer<Any?>, Registration>()
    private val layouts = HashMap<Activity, List<FoldingFeature>>()

    val consumers: Set<Consumer<Any?>> get() = synchronized(this) { registrations.keys.toSet() }

    /** Registers the consumer and reports the window's current layout (no folds on a flat screen). */
    fun register(activity: Activity, executor: Executor, consumer: Consumer<Any?>) {
        val layout = synchronized(this) {
            registrations[consumer] = Registration(activity, executor)
            layouts[activity] ?: emptyList()
        }
        executor.execute { consumer.accept(layout) }
    }

    fun unregister(consumer: Consumer<Any?>) {
        synchronized(this) { registrations.remove(consumer) }
    }

    /** The display reports a new layout for the activity's window: each of its consumers gets it. */
    fun report(activity: Activity, layout: List<FoldingFeature>) {
        val targets = synchronized(this) {
            layouts[activity] = layout
            registrations.filterValues { it.activity === activity }
        }
        targets.forEach { (consumer, r) -> r.executor.execute { consumer.accept(layout) } }
    }
}

/*
 * The state that BackgroundTaskRunner kind 0 fills: a holder of the owner's state, the keyed
 * state whose controller keeps the items by index, and the source of one item.
 */
package app.background

import android.graphics.Bitmap
import kotlinx.coroutines.flow.StateFlow

class ResultHolder(val reference: StateFlow<Any?>)

class KeyedState(val controller: Controller) {
    var key: String? = null

    /** Keeps the items; refresh tells the listener once after they changed. */
    class Controller(private val onRefresh: Runnable) {
        val registry = Registry()
        var changed = false

        fun refresh() {
            if (changed) {
                changed = false
                onRefresh.run()
            }
        }
    }

    class Registry {
        val store = Store()
    }

    class Store {
        val items = HashMap<Int, Bitmap>()
    }
}

interface ItemSource {
    fun item(): Bitmap?

    fun index(): Int
}

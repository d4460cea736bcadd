/*
 * Checks the window layout classes. DeviceWaitCoroutine and WindowLayoutCoroutine feed values into
 * a callbackFlow's producer scope, while FoldingFeature and WindowMetrics compare by value. The
 * collect test drives a LayoutTracker by hand, reporting a fold once the first, empty layout
 * arrives.
 */
package windowlayout

import android.app.Activity
import android.graphics.Rect
import androidx.core.view.WindowInsetsCompat
import devicewait.DeviceWaitCoroutine
import geometry.WindowBounds
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tracking.LayoutTracker

@RunWith(RobolectricTestRunner::class)
class WindowLayoutTest {
    private val fold = WindowLayoutManager(description = "FOLD")
    private val flat = WindowLayoutManager(description = "FLAT")

    @Test fun runCollectsEveryValueIntoTheListener() = runBlocking {
        // ScopeConsumer hands each value to the producer scope, and close ends the flow once run
        // has gone through all three.
        val got = callbackFlow<Any?> { DeviceWaitCoroutine(flowOf(1, 2, 3), ScopeConsumer(0, this)).run(); close() }
        assertEquals(listOf(1, 2, 3), got.toList())
    }

    @Test fun collectRegistersReportsAndUnregistersOnClose() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tracker = LayoutTracker()
        val feature = FoldingFeature(WindowBounds(0, 50, 100, 50), fold, flat)
        // collect keeps running until take(2) cancels the flow, and that cancellation must
        // unregister its consumer.
        val got = callbackFlow<Any?> { WindowLayoutCoroutine(WindowLayoutManager(tracker), activity).collect(this) }
            .take(2).onEach {
                // Exactly one consumer is registered while values arrive.
                assertEquals(1, tracker.consumers.size)
                // The first layout is empty, and reporting the fold makes the tracker send a
                // second one.
                if (it == emptyList<Any>()) tracker.report(activity, listOf(feature))
            }.toList()
        assertEquals(listOf(emptyList(), listOf(feature)), got)
        assertEquals(emptySet<Any>(), tracker.consumers)
    }

    @Test fun valueTypesValidateAndCompare() {
        // Bounds must be zero in exactly one direction, so both a point and a box with height and
        // width are rejected.
        assertThrows(IllegalArgumentException::class.java) { FoldingFeature(WindowBounds(5, 5, 5, 5), fold, flat) }
        assertThrows(IllegalArgumentException::class.java) { FoldingFeature(WindowBounds(10, 10, 20, 30), fold, flat) }
        val a = FoldingFeature(WindowBounds(Rect(0, 40, 0, 90)), fold, flat)
        // A second manager with the same description counts as equal, so equality goes by the
        // managers' contents, not their identity.
        val b = FoldingFeature(WindowBounds(0, 40, 0, 90), WindowLayoutManager(description = "FOLD"), flat)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        // Swapping the second manager for fold makes the features differ.
        assertNotEquals(a, FoldingFeature(WindowBounds(0, 40, 0, 90), fold, fold))
        val insets = WindowInsetsCompat.CONSUMED
        assertEquals(WindowMetrics(Rect(0, 0, 100, 200), insets), WindowMetrics(Rect(0, 0, 100, 200), insets))
        // The rectangles differ only in bottom, 200 against 100, which is enough to make the
        // metrics unequal.
        assertNotEquals(WindowMetrics(Rect(0, 0, 100, 200), insets), WindowMetrics(Rect(0, 0, 100, 100), insets))
    }
}

/*
 * Pairs window bounds, built from an Android Rect, with the window's WindowInsetsCompat. It gives
 * value equality, hashing and a readable string over both fields.
 */
package windowlayout

import android.graphics.Rect
import androidx.core.view.WindowInsetsCompat
import geometry.WindowBounds

class WindowMetrics(rect: Rect, insets: WindowInsetsCompat) {

    /**
     * The bounds of the window.
     */
    val bounds = WindowBounds(rect)

    /**
     * The [WindowInsetsCompat] for the window represented by the [WindowMetrics] instance.
     */
    val windowInsetsCompat = insets

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never compares equal to a
        // WindowMetrics.
        if (other?.javaClass != javaClass) return false

        val otherWindowMetrics = other as WindowMetrics
        if (bounds != otherWindowMetrics.bounds) return false
        if (windowInsetsCompat != otherWindowMetrics.windowInsetsCompat) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bounds.hashCode()
        // Combines both fields with multiplier 31, matching the two fields equals checks, so equal
        // metrics hash alike.
        return 31 * result + windowInsetsCompat.hashCode()
    }

    override fun toString(): String {
        return "WindowMetrics( bounds=$bounds, windowInsetsCompat=$windowInsetsCompat)"
    }
}

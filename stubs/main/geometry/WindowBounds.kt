/*
 * Stands in for androidx.window's Bounds (the window library is not served): a rectangle's edges as
 * a value type.
 */
package geometry

import android.graphics.Rect

data class WindowBounds(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    val width: Int get() = right - left
    val height: Int get() = bottom - top
}

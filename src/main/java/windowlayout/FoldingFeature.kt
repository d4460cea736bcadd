/*
 * Value type for a fold in the window, holding its bounds plus type and state values. Equality,
 * hashing and text are all built from those three fields. Construction rejects bounds that are
 * empty in both dimensions, and bounds that touch neither the top nor the left edge.
 */
package windowlayout

import geometry.WindowBounds

class FoldingFeature(
    val bounds: WindowBounds,
    val type: WindowLayoutManager,
    val state: WindowLayoutManager
) {
    init {
        // Bounds count as empty only when both width and height are zero. A 0-wide, 100-tall strip
        // passes this check and then must still have left 0 or top 0.
        if (bounds.width != 0 || bounds.height != 0) {
            require(bounds.left == 0 || bounds.top == 0) {
                "Bounding rectangle must start at the top or left window edge for folding features"
            }
        } else {
            throw IllegalArgumentException("Bounds must be non zero")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact javaClass comparison means a subclass instance never equals a base instance.
        if (other?.javaClass != javaClass) return false

        val otherFoldingFeature = other as FoldingFeature
        if (bounds != otherFoldingFeature.bounds) return false
        if (type != otherFoldingFeature.type) return false
        if (state != otherFoldingFeature.state) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bounds.hashCode()
        // Uses the 31-multiplier combination over the same three fields that equals compares, so
        // equal features hash alike.
        result = 31 * result + type.hashCode()
        return 31 * result + state.hashCode()
    }

    override fun toString(): String {
        return FoldingFeature::class.java.simpleName + " { $bounds, type=$type, state=$state }"
    }
}

/*
 * The window-layout manager, holding the layout tracker that WindowLayoutCoroutine registers with.
 * The same type serves as FoldingFeature's type and state values (FOLD, HINGE, FLAT, ...), named by
 * their description; equality and hashing are over both fields.
 */
package windowlayout

class WindowLayoutManager(val tracker: Any? = null, private val description: String? = null) {

    override fun equals(other: Any?): Boolean =
        other is WindowLayoutManager && tracker == other.tracker && description == other.description

    override fun hashCode(): Int = 31 * tracker.hashCode() + description.hashCode()

    override fun toString(): String = description ?: "WindowLayoutManager(tracker=$tracker)"
}

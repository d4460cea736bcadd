// Stand-in for the collections library's immutable list and its builder.
package app.collect

class FixedList private constructor(items: List<Any?>) : List<Any?> by items {
    companion object {
        @JvmStatic
        fun copyOf(items: Collection<Any?>) = FixedList(ArrayList(items))
    }
}

/** Gives the list built so far. */
fun interface ListProvider {
    fun snapshot(): List<Any?>
}

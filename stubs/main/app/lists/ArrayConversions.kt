// Stand-in for the Kotlin runtime's array helpers: an array as a list.
package app.lists

object ArrayConversions {
    @JvmStatic
    fun toList(array: Array<Any?>): List<Any?> = array.toList()
}

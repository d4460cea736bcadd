// Stands in for a library's deferred value, produced when asked for.
package deferred

fun interface DeferredValue {
    fun get(): Any?
}

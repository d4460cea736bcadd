/*
 * Stand-in for the Flutter engine's MethodCall: a method name and its arguments, as the Dart side
 * sends them over a MethodChannel.
 */
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The named argument of a map of arguments, or null when it is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

/*
 * Stand-in for the Flutter engine's BinaryMessenger: the handler set on each channel name, and
 * the calls sent to the Dart side, for the host to deliver and read.
 */
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val toDart = ArrayList<Pair<String, MethodCall>>()
}

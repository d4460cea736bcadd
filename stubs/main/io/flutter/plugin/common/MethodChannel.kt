/*
 * Stand-in for the Flutter engine's MethodChannel: a named channel on a BinaryMessenger. Setting a
 * handler keeps it on the messenger under the channel's name, where the host delivers the calls
 * of the Dart side; invokeMethod hands a call to the Dart side, which the host reads.
 */
package io.flutter.plugin.common

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.toDart.add(name to MethodCall(method, arguments))
    }
}

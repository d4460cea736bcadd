/*
 * Stand-in for the Flutter engine: no Dart runs here; its executor's messenger carries the
 * channel calls between the host and the handlers the app sets.
 */
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(val context: Context) {
    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }

    val dartExecutor = DartExecutor()
}

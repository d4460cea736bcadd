/*
 * Stand-in for the Flutter activity: on create it makes the engine and lets the app configure it.
 */
package base

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class BaseActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this)
        configureFlutterEngine(flutterEngine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}

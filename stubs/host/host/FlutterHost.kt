/*
 * The host's part, shared by the console and the tests: the Dart side of the Flutter stand-in
 * (a MethodCall delivered to the handler that the app set on a channel, and its answer as text)
 * and the Android events that the system would send (network callbacks, the Wi-Fi radio).
 */
package host

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import base.BaseActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/** One call's answer, as the console prints it: null until the app answers. */
class Answer : MethodChannel.Result {
    @Volatile var text: String? = null

    override fun success(result: Any?) { text = "success " + show(result) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        text = "error $errorCode $errorMessage ${show(errorDetails)}"
    }
    override fun notImplemented() { text = "notImplemented" }

    /** Runs the main looper until the answer is given or [millis] of real time have passed. */
    fun await(millis: Long = 30000): String? {
        FlutterHost.idleUntil(millis) { text != null }
        return text
    }

    private fun show(value: Any?): String = if (value is String) "\"$value\"" else value.toString()
}

object FlutterHost {
    /** Runs the main looper, worker threads going on meanwhile, until [done] or [millis] of real time. */
    fun idleUntil(millis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return done()
    }

    /** The threads that calls started, on which the app may still be making its requests. */
    private val workers = ArrayList<Thread>()

    /** Runs the main looper until the threads that earlier calls started have ended (10 s at most). */
    fun settle() {
        idleUntil(10000) { workers.none { it.isAlive } }
        workers.clear()
    }

    /**
     * Delivers [method] with [args] on [channel], as the Dart side would, once the threads of earlier
     * calls have ended; the answer may come later.
     */
    fun send(activity: BaseActivity, channel: String, method: String, args: Any? = null): Answer {
        settle()
        val answer = Answer()
        val handler = activity.flutterEngine.dartExecutor.binaryMessenger.handlers[channel]
        val before = Thread.getAllStackTraces().keys
        if (handler == null) answer.notImplemented() else handler.onMethodCall(MethodCall(method, args), answer)
        // Plain threads only: a system service's looper thread that the call starts stays.
        workers += (Thread.getAllStackTraces().keys - before).filter { it.javaClass == Thread::class.java }
        return answer
    }

    fun call(activity: BaseActivity, channel: String, method: String, args: Any? = null): String? =
        send(activity, channel, method, args).await()

    /** The JSON arguments of a console line as the Dart side would send them; "@file" gives its bytes. */
    fun arguments(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { arguments(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { arguments(json.get(it)) }
        is String -> if (json.startsWith("@")) java.io.File(json.substring(1)).readBytes() else json
        JSONObject.NULL -> null
        else -> json
    }

    /** Delivers a network event to every callback the app has requested or registered, once the
     *  threads of earlier calls have made their requests; Android reports an SSID in quotes. */
    fun network(context: Context, event: String, ssid: String? = null) {
        settle()
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val network = ShadowNetwork.newInstance(1)
        for (callback in shadowOf(manager).networkCallbacks.toList()) {
            when (event) {
                "available" -> callback.onAvailable(network)
                "unavailable" -> callback.onUnavailable()
                "lost" -> callback.onLost(network)
                "ssid" -> {
                    val info = ShadowWifiInfo.newInstance()
                    shadowOf(info).setSSID(ssid)
                    val capabilities = ShadowNetworkCapabilities.newInstance()
                    shadowOf(capabilities).setTransportInfo(info)
                    callback.onCapabilitiesChanged(network, capabilities)
                }
            }
        }
    }

    fun wifi(context: Context, on: Boolean) {
        @Suppress("DEPRECATION")
        context.getSystemService(WifiManager::class.java)!!.isWifiEnabled = on
    }
}

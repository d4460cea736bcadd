/*
 * Activity that joins a WPA2 Wi-Fi network by SSID and passphrase through a ConnectivityManager
 * network request. Failures are reported through the stored ResultCallback. Before each request it
 * unbinds the process from any network, drops the earlier request callback and cancels any pending
 * timeout. It then issues the new request and schedules a TimeoutRunnable on the main handler
 * after 60 seconds.
 */
package com.weldevex.grapp

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Handler
import android.os.Looper
import android.util.Log
import base.BaseActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result as ResultCallback
import app.network.TimeoutRunnable
import app.network.WifiMethodHandler
import app.network.WifiNetworkCallback

class MainActivity : BaseActivity() {
    var counter: Int = 0

    var connectivityManager: ConnectivityManager? = null
    var callback: ResultCallback? = null

    var wpaConnectivityManager: ConnectivityManager? = null
    var wpaCallback: ResultCallback? = null

    var timeoutRunnable: Runnable? = null
    var lastTimeout: TimeoutRunnable? = null
    var lastSsid: String = ""
    var lastPassword: String = ""
    var lastStatus: String = ""

    // One state, read by WifiMethodHandler and WifiNetworkCallback under their own names.
    var securityType: Int = 0
    var currentSsid: String = ""
    var ssidConnectivityManager: ConnectivityManager? = null
    var ssidResult: ResultCallback? = null
    var specifierConnectivityManager by this::connectivityManager
    var specifierResult by this::callback
    var connectResult by this::callback
    var specifierTimeout by this::timeoutRunnable
    var connectTimeoutRunnable by this::timeoutRunnable
    var connectedResult by this::ssidResult
    var connectedTimeout by this::lastTimeout
    var ssidTimeout by this::lastTimeout
    var ssid by this::lastSsid
    var targetSsid by this::lastSsid
    var password by this::lastPassword
    var targetPassword by this::lastPassword
    var connectedSsid by this::currentSsid

    val wifiChannel = "com.pavct.jp.grapp/wifiConnection"
    val widgetChannel = "com.pavct.jp.grapp/widget"

    /**
     * Both handlers post to the main looper. The connection timeout is scheduled and cancelled
     * only on mainHandler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val uiHandler = Handler(Looper.getMainLooper())
    val connectHandler get() = mainHandler
    val connectedHandler get() = uiHandler
    val ssidHandler get() = uiHandler

    val wifiCallback = WifiNetworkCallback(this, 0)
    /**
     * This is the instance passed to requestNetwork and unregistered before each new attempt, so
     * one object is reused across attempts.
     */
    val networkCallback = WifiNetworkCallback(this, 2)
    val defaultCallback = WifiNetworkCallback(this)
    val connectedWifiCallback get() = defaultCallback

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, wifiChannel).setMethodCallHandler(WifiMethodHandler(this, 0))
        MethodChannel(messenger, widgetChannel).setMethodCallHandler(WifiMethodHandler(this, 1))
    }

    fun connectWpa2(ssid: String, password: String) {
        // tryConnectWpa2 の戻り値で分岐
        val error = tryConnectWpa2(ssid, password) ?: return
        Log.e("tryWpa2", error.toString())
        callback?.error("Exception", "Error", error.toString())
        callback = null
    }

    private fun tryConnectWpa2(ssid: String, password: String): Exception? {
        try {
            try {
                // Unbinding and unregistering first makes a repeated call replace the earlier
                // request instead of adding a second one. Unregistering a callback that is not
                // registered throws IllegalArgumentException, which is only logged.
                connectivityManager?.bindProcessToNetwork(null)
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (e: IllegalArgumentException) {
                Log.i("tryWpa2", "already unregistered")
            }

            // Cancels the previous attempt's timeout so it cannot fire during this attempt.
            timeoutRunnable?.let { mainHandler.removeCallbacks(it) }

            if (connectivityManager == null) {
                connectivityManager = getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }

            val specifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build()

            // Removing the internet capability lets the request match a Wi-Fi network that has no
            // internet access.
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()

            // The new runnable is stored before it is scheduled, so the next call can remove
            // exactly this one.
            timeoutRunnable = TimeoutRunnable(this, 0)
            connectivityManager?.requestNetwork(
                request,
                networkCallback
            )

            // If it is not removed first, the TimeoutRunnable runs on the main thread after 60000
            // ms, which is 60 seconds.
            mainHandler.postDelayed(timeoutRunnable!!, 60000)
            return null
        } catch (e: Exception) {
            // Exceptions from building the specifier or requesting the network are returned rather
            // than thrown, so connectWpa2 can report them.
            return e
        }
    }

    companion object {
        const val VERSION: Int = 0
    }
}

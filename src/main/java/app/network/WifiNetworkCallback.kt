/*
 * Receives Wi-Fi network events from ConnectivityManager and turns them into answers for requests
 * that MainActivity holds as pending. In modes 0 and 2 it follows a connect attempt: it cancels
 * connectTimeoutRunnable, binds the process to the network on success and answers connectResult.
 * In mode 1 it waits for the current SSID and answers ssidResult. Each answering path sets the
 * pending result to null, so a later event cannot answer it twice, and the failure and SSID paths
 * also unregister this callback.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.util.Log
import com.weldevex.grapp.MainActivity

class WifiNetworkCallback : ConnectivityManager.NetworkCallback {
    val mode: Int
    val activity: MainActivity

    /**
     * Builds a connect watcher; only modes 0 and 2 handle events, and any other value just
     * forwards them to super.
     */
    constructor(activity: MainActivity, mode: Int) : super() {
        this.mode = mode
        this.activity = activity
    }

    // Location info is needed so that the transport info carries the SSID
    constructor(activity: MainActivity) : super(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
        // This constructor always sets mode 1, the SSID lookup.
        this.mode = 1
        this.activity = activity
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (mode) {
            1 -> {
                super.onCapabilitiesChanged(network, capabilities)
                // The SSID timeout is cancelled first so it cannot fire after a result has been
                // delivered.
                activity.ssidTimeout?.let { activity.ssidHandler.removeCallbacks(it) }
                // The cast throws if transportInfo is not a WifiInfo, for instance when it is
                // null, and nothing here catches that.
                val wifiInfo = capabilities.transportInfo as WifiInfo
                // The SSID is reported wrapped in quotes
                activity.currentSsid = wifiInfo.ssid.filter { it != '"' }
                // The caller gets the raw SSID with its quotes, while currentSsid keeps the
                // unquoted form; e.g. a reported "Cam" with its quote marks is stored as Cam.
                activity.ssidResult?.success(wifiInfo.ssid)
                // Unregistering here makes the lookup one-shot: it ends at the first capabilities
                // update.
                activity.ssidConnectivityManager?.unregisterNetworkCallback(this)
                activity.ssidResult = null
            }
            else -> {
                super.onCapabilitiesChanged(network, capabilities)
            }
        }
    }
    override fun onAvailable(network: Network) {
        when (mode) {
            0 -> {
                super.onAvailable(network)
                activity.connectTimeoutRunnable?.let { activity.connectHandler.removeCallbacks(it) }
                // Binding routes the sockets the process opens later, URL connections included,
                // over this network.
                activity.connectivityManager?.bindProcessToNetwork(network)
                // currentSsid takes the SSID that was requested, not one read back from the
                // network.
                activity.currentSsid = activity.targetSsid
                activity.connectResult?.success(true)
                activity.connectResult = null
            }
            // Mode 2 handles availability the same way as mode 0; the two differ only in
            // onUnavailable.
            2 -> {
                super.onAvailable(network)
                activity.connectTimeoutRunnable?.let { activity.connectHandler.removeCallbacks(it) }
                activity.connectivityManager?.bindProcessToNetwork(network)
                activity.currentSsid = activity.targetSsid
                activity.connectResult?.success(true)
                activity.connectResult = null
            }
            else -> {
                super.onAvailable(network)
            }
        }
    }
    override fun onUnavailable() {
        when (mode) {
            0 -> {
                super.onUnavailable()
                activity.connectTimeoutRunnable?.let { activity.connectHandler.removeCallbacks(it) }
                // Passing null clears any earlier process binding.
                activity.connectivityManager?.bindProcessToNetwork(null)
                activity.connectivityManager?.unregisterNetworkCallback(this)
                activity.currentSsid = ""

                // In transition mode a failed attempt is retried once more
                if (activity.securityType == 2) {
                    Log.d("TransitionMode WPA3", "onUnavailable try WPA2")
                    // connectWpa2 is called with the same target SSID and password, and
                    // connectResult is left pending for that new attempt.
                    activity.connectWpa2(activity.targetSsid, activity.targetPassword)
                } else {
                    activity.connectResult?.success(false)
                    activity.connectResult = null
                }
            }
            1 -> {
                super.onUnavailable()
                activity.ssidTimeout?.let { activity.ssidHandler.removeCallbacks(it) }
                activity.ssidConnectivityManager?.unregisterNetworkCallback(this)
                // The error code is Unavailable here and Lost in onLost, so the caller can tell a
                // network that never appeared from one that dropped.
                activity.ssidResult?.error("Unavailable", "Get error", null)
                activity.ssidResult = null
            }
            else -> {
                super.onUnavailable()
                activity.connectTimeoutRunnable?.let { activity.connectHandler.removeCallbacks(it) }
                activity.connectivityManager?.bindProcessToNetwork(null)
                activity.connectivityManager?.unregisterNetworkCallback(this)
                activity.currentSsid = ""
                // Modes other than 0 and 1 report failure directly, with no WPA2 retry.
                activity.connectResult?.success(false)
                activity.connectResult = null
            }
        }
    }
    override fun onLost(network: Network) {
        when (mode) {
            0, 2 -> {
                super.onLost(network)
                activity.connectTimeoutRunnable?.let { activity.connectHandler.removeCallbacks(it) }
                activity.connectivityManager?.bindProcessToNetwork(null)
                activity.connectivityManager?.unregisterNetworkCallback(this)
                activity.currentSsid = ""
                // If onAvailable already ran, connectResult is null by now, so a later loss only
                // runs the cleanup and answers nothing.
                activity.connectResult?.success(false)
                activity.connectResult = null
            }
            1 -> {
                super.onLost(network)
                activity.ssidTimeout?.let { activity.ssidHandler.removeCallbacks(it) }
                activity.ssidConnectivityManager?.unregisterNetworkCallback(this)
                activity.ssidResult?.error("Lost", "Get error", null)
                activity.ssidResult = null
            }
            else -> {
                super.onLost(network)
            }
        }
    }
}

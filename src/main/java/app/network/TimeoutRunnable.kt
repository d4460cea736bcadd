/*
 * Ends a Wi-Fi request that got no answer in time. Kinds 0 and 2 end a connect attempt (connectWpa2's
 * and connectToWifi's) as WifiNetworkCallback's failure path does: the process is unbound, that
 * attempt's callback unregistered, currentSsid cleared and the pending result answered false. Kind
 * 1 ends the SSID lookup: its callback is unregistered and the pending result answered an error.
 */
package app.network

import android.util.Log
import com.weldevex.grapp.MainActivity

class TimeoutRunnable(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        try {
            if (kind == 1) {
                activity.ssidConnectivityManager?.unregisterNetworkCallback(activity.defaultCallback)
            } else {
                activity.connectivityManager?.bindProcessToNetwork(null)
                activity.connectivityManager?.unregisterNetworkCallback(
                    if (kind == 0) activity.networkCallback else activity.wifiCallback
                )
            }
        } catch (e: IllegalArgumentException) {
            Log.i("timeout", "already unregistered")
        }
        if (kind == 1) {
            activity.ssidResult?.error("Timeout", "Get error", null)
            activity.ssidResult = null
        } else {
            activity.currentSsid = ""
            activity.connectResult?.success(false)
            activity.connectResult = null
        }
    }
}

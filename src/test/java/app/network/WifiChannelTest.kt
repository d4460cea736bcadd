/*
 * Checks the Wi-Fi channel's connection calls. A CameraServer with ssid Cam and key pw acts as the
 * device, and Robolectric's ConnectivityManager shadow provides the network. send returns a
 * pending reply whose text stays null until the channel answers. Tests therefore feed network
 * events through FlutterHost.network, or advance the main looper, before reading the reply.
 * Connecting to Cam is answered right after the device check, while Other waits for a network
 * callback or a 60-second timeout.
 */
package app.network

import android.net.ConnectivityManager
import android.os.Looper
import camera.CameraServer
import com.weldevex.grapp.MainActivity
import host.FlutterHost
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WifiChannelTest {
    /**
     * The server's ssid and key match the connect arguments used below, Cam and pw.
     */
    private val camera = CameraServer(TemporaryFolder().apply { create() }.root, ssid = "Cam", key = "pw")
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val manager = activity.getSystemService(ConnectivityManager::class.java)!!

    init {
        camera.start()
    }

    @After
    fun stop() {
        camera.stop()
    }

    /**
     * Returns at once, and the reply's text stays null until the channel answers.
     */
    private fun send(method: String, args: Map<String, Any>? = null) =
        FlutterHost.send(activity, activity.wifiChannel, method, args)

    private fun connecting(ssid: String, securityType: Int) = send(
        "connectToWifi", mapOf("ssid" to ssid, "password" to "pw", "serialNo" to "12345678", "model" to "X1",
            "bdName" to "b", "securityType" to securityType)
    )

    /** A connect call once its device check on a worker thread is done. */
    private fun connect(ssid: String, securityType: Int) = connecting(ssid, securityType).also { FlutterHost.settle() }

    /**
     * Advances the main looper's clock, running whatever timeouts fall due within those seconds.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun checkWifiStateAndUnknownMethod() {
        assertEquals("success true", send("checkWifiState").text)
        // With Wi-Fi switched off, the same check answers false.
        FlutterHost.wifi(activity, false)
        assertEquals("success false", send("checkWifiState").text)
        assertEquals("notImplemented", send("noSuchMethod").text)
    }

    @Test
    fun connectToWifiAnsweredAtOnceOrByTheNetwork() {
        assertEquals("success true", connect("Cam", 0).text)
        // A connect with only an ssid, lacking the password and device fields, is refused with an
        // error reply.
        assertEquals("error   null", send("connectToWifi", mapOf("ssid" to "Cam")).text)

        val joined = connect("Other", 0)
        // Other is not answered at the device check; it waits for the network request's callback.
        assertNull(joined.text)
        FlutterHost.network(activity, "available")
        assertEquals("success true", joined.text)
        // A network that becomes available is bound to the process until disconnectWifi.
        assertNotNull(manager.boundNetworkForProcess)
        assertEquals("success true", send("disconnectWifi").text)
        assertNull(manager.boundNetworkForProcess)

        val refused = connect("Other", 0)
        FlutterHost.network(activity, "unavailable")
        assertEquals("success false", refused.text)

        val unanswered = connect("Other", 0)
        // The request gives up after 60 seconds: at 59 nothing has answered, and one more second
        // answers false.
        idle(59)
        assertNull(unanswered.text)
        idle(1)
        assertEquals("success false", unanswered.text)

        // A device that never answers is checked on a worker thread; the main thread goes on.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("http.proxyPort", silent.localPort.toString())
            // The silent socket takes connections into its backlog but never replies, so the
            // device check through the proxy hangs.
            val started = System.currentTimeMillis()
            val unreachable = connecting("Other", 0)
            // The call must return within a second even though the check never completes.
            assertTrue(System.currentTimeMillis() - started < 1000)
            FlutterHost.network(activity, "available")
            // The network's answer still settles the reply while the check is stuck.
            assertEquals("success true", unreachable.text)
        }
    }

    @Test
    fun transitionModeRetriesAsWpa2() {
        // With security type 2 an unavailable network is not final. The same callback stays
        // registered for a WPA2 retry, and only the 60-second timeout answers false and
        // unregisters it.
        val timedOut = connect("Other", 2)
        FlutterHost.network(activity, "unavailable")
        assertEquals(setOf(activity.networkCallback), shadowOf(manager).networkCallbacks)
        idle(60)
        assertEquals("success false", timedOut.text)
        assertEquals(emptySet<Any>(), shadowOf(manager).networkCallbacks)

        // This time the retried WPA2 request's network becomes available and answers true.
        val retried = connect("Other", 2)
        FlutterHost.network(activity, "unavailable")
        assertNull(retried.text)
        FlutterHost.network(activity, "available")
        assertEquals("success true", retried.text)

        // Losing the WPA2 request's network unbinds the process and ends that request.
        FlutterHost.network(activity, "lost")
        assertNull(manager.boundNetworkForProcess)
        assertEquals(emptySet<Any>(), shadowOf(manager).networkCallbacks)
        assertEquals("", activity.currentSsid)

        // A WPA2 request made before the activity holds a manager gets one and is made.
        activity.connectivityManager = null
        activity.connectWpa2("Other", "pw")
        assertEquals(setOf(activity.networkCallback), shadowOf(manager).networkCallbacks)
    }

    @Test
    fun getConnectedSsid() {
        val named = send("getConnectedSsid")
        FlutterHost.network(activity, "ssid", "Cam")
        // The result string itself holds the SSID in quote marks, while currentSsid keeps it bare.
        assertEquals("success \"\"Cam\"\"", named.text)
        assertEquals("Cam", activity.currentSsid)

        val lost = send("getConnectedSsid")
        FlutterHost.network(activity, "lost")
        // Losing the network before an SSID arrives answers with an error.
        assertEquals("error Lost Get error null", lost.text)

        val unanswered = send("getConnectedSsid")
        // An SSID request waits only one second before timing out.
        idle(1)
        assertEquals("error Timeout Get error null", unanswered.text)
    }
}

/*
 * Checks the Wi-Fi channel's camera calls against a local CameraServer. The server serves a
 * temporary folder with two storages: in holds three photos and sd1 holds two. Each test sends a
 * method name and string arguments through FlutterHost.call, then matches parts of the text reply,
 * which starts with success, error or notImplemented. The server starts when the test instance is
 * built. After each test it stops and the folder is deleted.
 */
package app.network

import camera.CameraServer
import com.weldevex.grapp.MainActivity
import host.FlutterHost
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraCallsTest {
    private val dir = TemporaryFolder().apply {
        create()
        for (p in listOf("in/a.jpg", "in/b.jpg", "in/c.jpg", "sd1/x.jpg", "sd1/y.jpg")) {
            // Each photo's content is its own relative path, so its size is that path's length:
            // in/b.jpg is 8 bytes and sd1/y.jpg is 9.
            File(root, p).apply { parentFile.mkdirs() }.writeText(p)
        }
    }
    /**
     * Each subfolder is a storage, and the first by name, in, is used when a call gives no
     * storage.
     */
    private val camera = CameraServer(dir.root)
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    init {
        camera.start()
    }

    @After
    fun stop() {
        camera.stop()
        dir.delete()
    }

    /**
     * A null reply fails the test through the non-null assertion.
     */
    private fun call(method: String, vararg args: Pair<String, String>) =
        FlutterHost.call(activity, activity.wifiChannel, method, mapOf(*args))!!

    /**
     * A missing part fails with the whole reply as the message, so the failure shows what came
     * back.
     */
    private fun has(text: String, vararg parts: String) = parts.forEach { assertTrue(text, text.contains(it)) }

    @Test
    fun statusAndPower() {
        has(call("getDeviceStatus"), "\"power\":\"on\"", "{\"name\":\"sd1\",\"photos\":2}")
        assertEquals("success true", call("postCameraPower"))
        has(call("getDeviceStatus"), "\"power\":\"off\"")
    }

    @Test
    fun propertiesAndWifiSettings() {
        has(call("getPropertyData"), "\"errCode\":200", "\"ssid\":\"CAMERA-X1\"", "\"serialNo\":\"12345678\"")
        // The password holds & and =, so it only comes back whole if it is encoded on the way and
        // decoded by the server's form parsing.
        assertEquals("success true", call("putWifiInfo", "ssid" to "My net", "password" to "p&w=1"))
        has(call("getPropertyData"), "\"ssid\":\"My net\"", "\"key\":\"p&w=1\"")
        // Without a password the call is refused with an error reply and a null detail.
        assertEquals("error   null", call("putWifiInfo", "ssid" to "x"))
    }

    @Test
    fun photoInfos() {
        // Listing starts after startFileName, so a.jpg itself is left out.
        val infos = call("getPhotoInfoList", "storage" to "in", "startFileName" to "a.jpg")
        has(infos, "\"name\":\"b.jpg\",\"size\":8", "\"name\":\"c.jpg\"")
        assertTrue(!infos.contains("a.jpg"))
        // With no arguments the call is refused with an error that names the method.
        assertEquals("error getPhotoInfoList  null", call("getPhotoInfoList"))
        has(call("getPhotosInfo", "path" to "y.jpg", "storage" to "sd1"), "\"name\":\"y.jpg\",\"size\":9")
        // The server answers an unknown photo with a 404 body, and the channel still reports it as
        // success, carrying the text 404 Not Found.
        assertEquals("success \"404 Not Found\"", call("getPhotosInfo", "path" to "z.jpg"))
        assertEquals("error getPhotosInfo  null", call("getPhotosInfo"))
    }

    @Test
    fun photoLists() {
        has(call("getPhotosList"), "[\"a.jpg\",\"b.jpg\",\"c.jpg\"]")
        has(call("getPhotosList", "storage" to "sd1"), "[\"x.jpg\",\"y.jpg\"]")
        has(call("getPhotosList", "startFileName" to "a.jpg"), "[\"b.jpg\",\"c.jpg\"]")
        has(call("getPhotosList", "storage" to "sd1", "startFileName" to "x.jpg"), "[\"y.jpg\"]")
    }

    @Test
    fun transfers() {
        has(call("getTransfersList", "status" to "untransferred"), "[\"a.jpg\",\"b.jpg\",\"c.jpg\"]")
        assertEquals("success true", call("putTransferState", "path" to "b.jpg"))
        assertEquals("success true", call("putTransferState", "path" to "x.jpg", "storage" to "sd1"))
        has(call("getTransfersList", "status" to "transferred"), "[\"b.jpg\"]")
        has(call("getTransfersList", "status" to "transferred", "storage" to "sd1"), "[\"x.jpg\"]")
        assertEquals("error putTransferState  null", call("putTransferState"))
    }

    @Test
    fun stoppedCamera() {
        camera.stop()
        // Once the server is stopped the request fails, and the reply carries the exception's
        // text.
        assertTrue(call("getDeviceStatus").startsWith("error Exception GET error"))
    }
}

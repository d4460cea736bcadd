/*
 * Stands in for the camera's HTTP API at the device address the app names (reached through the JVM's
 * HTTP proxy setting, so requests arrive in absolute form). It serves the photos in [folder], each
 * subfolder a storage (the first one by name is the default), and keeps its own power, Wi-Fi settings
 * and per-photo transfer state.
 */
package camera

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.json.JSONArray
import org.json.JSONObject

class CameraServer(
    val folder: File,
    val serialNo: String = "12345678",
    val model: String = "X1",
    val bdName: String = "b",
    var ssid: String = "CAMERA-X1",
    var key: String = "camera123",
) {
    private var server: HttpServer? = null
    private var power = true
    /** "storage/path" of each photo whose transfer state is set. */
    private val transferred = HashSet<String>()

    /**
     * Starts on a free loopback port and points the JVM's HTTP proxy at it: the app's device address
     * reaches it. The setting stays after stop, so the device address is never dialled.
     */
    fun start() {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/", ::handle)
        s.start()
        server = s
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", s.address.port.toString())
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun storages() = folder.listFiles { f: File -> f.isDirectory }.orEmpty().map { it.name }.sorted()

    /** The photos of a storage by path within it, in name order. */
    private fun photos(storage: String?): List<String> {
        val dir = File(folder, storage ?: return emptyList())
        return dir.walk().filter { it.isFile }.map { it.relativeTo(dir).invariantSeparatorsPath }.sorted().toList()
    }

    private fun state(storage: String?, path: String) = if ("$storage/$path" in transferred) "transferred" else "untransferred"

    private fun info(storage: String?, path: String, json: JSONObject = JSONObject()): JSONObject {
        val file = File(File(folder, storage!!), path)
        return json.put("storage", storage).put("name", path).put("size", file.length())
            .put("time", Instant.ofEpochMilli(file.lastModified()).truncatedTo(ChronoUnit.SECONDS).toString())
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = form(exchange.requestURI.rawQuery) + form(body)
        val storage = query["storage"] ?: storages().firstOrNull()
        val after = query["after"]
        val parts = exchange.requestURI.path.removePrefix("/v1/")
        val photo = parts.removePrefix("photos/").substringBeforeLast("/")
        val json = JSONObject().put("errCode", 200).put("errMsg", "OK")
        var code = 200
        when {
            parts == "props" -> json.put("ssid", ssid).put("key", key).put("serialNo", serialNo)
                .put("model", model).put("bdName", bdName)
            parts == "status/device" -> json.put("power", if (power) "on" else "off")
                .put("storages", JSONArray(storages().map { JSONObject().put("name", it).put("photos", photos(it).size) }))
                .put("transfers", transferred.size)
            parts == "device/finish" && exchange.requestMethod == "POST" -> power = false
            parts == "params/device" && exchange.requestMethod == "PUT" -> {
                ssid = query["ssid"] ?: ssid
                key = query["key"] ?: key
            }
            parts == "photos" -> json.put("storage", storage)
                .put("files", JSONArray(photos(storage).filter { after == null || it > after }))
            parts == "photos/infos" -> json.put("storage", storage)
                .put("infos", JSONArray(photos(storage).filter { after == null || it > after }.map { info(storage, it) }))
            parts == "transfers" -> json.put("storage", storage).put("status", query["status"])
                .put("files", JSONArray(photos(storage).filter { state(storage, it) == query["status"] }))
            parts.startsWith("photos/") && photo in photos(storage) -> {
                when {
                    parts.endsWith("/info") -> info(storage, photo, json).put("transfer", state(storage, photo))
                    parts.endsWith("/transfer") && exchange.requestMethod == "PUT" -> transferred += "$storage/$photo"
                    else -> code = 404
                }
            }
            else -> code = 404
        }
        if (code != 200) json.put("errCode", code).put("errMsg", "Not Found")
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}

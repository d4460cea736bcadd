/*
 * Runs one HTTP exchange with a device at a fixed local address and reports the outcome through a
 * ResultCallback. The taskId decides which exchange runs. Tasks 1 and 3 GET a text resource, and
 * task 2 POSTs an empty body to a finish endpoint. Id 0, or any other id, reports completion
 * without touching the network. Because this is a Runnable doing blocking I/O, the thread that
 * runs it waits for the whole exchange.
 */
package landario

import io.flutter.plugin.common.MethodChannel.Result as ResultCallback
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class LandaRioTask(
    private val callback: ResultCallback,
    private val taskId: Int
) : Runnable {

    override fun run() {
        // Unknown ids fall through to success(null) just like 0, so every id ends in a callback.
        when (taskId) {
            0 -> callback.success(null)
            1 -> fetchText("http://192.168.0.1/v1/status/device")
            2 -> postFinish()
            3 -> fetchText("http://192.168.0.1/v1/props")
            else -> callback.success(null)
        }
    }

    private fun fetchText(urlString: String) {
        try {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            // Reading responseCode sends the request and blocks until the headers arrive or a
            // 10-second timeout expires. A timeout surfaces as an exception caught below.
            val currentStatus = connection.responseCode

            // The body is read into one string only for status 200. Any other status, such as 404,
            // goes to error with the code as text.
            if (currentStatus == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                    reader.readText()
                }
                callback.success(response)
            } else {
                connection.disconnect()
                callback.error("GET error", "response", currentStatus.toString())
            }
        } catch (e: Exception) {
            // An exception without a message is given by its class name instead.
            callback.error("Exception", "GET error", e.message ?: e.toString())
        }
    }

    private fun postFinish() {
        try {
            val url = URL("http://192.168.0.1/v1/device/finish")
            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.requestMethod = "POST"
            // Only a connect timeout is set here, so waiting for the response has no read limit.
            connection.connectTimeout = 10000

            // With doOutput set, this opens a request body. Closing the writer finishes the empty
            // body before the status is read.
            val writer = BufferedWriter(OutputStreamWriter(connection.outputStream))
            writer.write("")
            writer.close()

            val currentStatus = connection.responseCode

            if (currentStatus == HttpURLConnection.HTTP_OK) {
                // Success carries true, not a response body.
                callback.success(true)
            } else {
                callback.error("POST error", "response", currentStatus.toString())
            }
        } catch (e: Exception) {
            callback.error("Exception", "POST error", e.message ?: e.toString())
        }
    }
}

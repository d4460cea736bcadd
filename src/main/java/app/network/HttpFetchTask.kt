/*
 * Fetches one URL with a single HTTP GET on whatever thread runs it, and reports the outcome
 * through ResultCallback instead of returning it. The URL is read from request.element when run()
 * starts. The mode only changes the timeouts and the 404 handling: modes 0 and 2 wait 10 s, mode 1
 * waits 15 s and reports a 404 as a success, and any other value waits 120 s. On a 200 the whole
 * body is passed to success as text, and every other outcome goes to error.
 */
package app.network

import io.flutter.plugin.common.MethodChannel.Result as ResultCallback
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

class HttpFetchTask(
    val request: Ref.ObjectRef<String>,
    val callback: ResultCallback,
    val mode: Int
) : Runnable {
    override fun run() {
        try {
            // Any mode outside 0 to 2, negative values included, falls into the 120-second else
            // branch.
            when (mode) {
                0 -> {
                    val url = URL(this.request.element)
                    val con = url.openConnection() as HttpURLConnection
                    con.requestMethod = "GET"
                    con.connectTimeout = 10000
                    con.readTimeout = 10000
                    // Reading responseCode sends the request and waits for the status, so the
                    // connect and read timeouts apply here. Any status other than 200, even
                    // another 2xx such as 204, goes to error with the code as text, e.g. "500".
                    val response = con.responseCode
                    if (response != 200) {
                        con.disconnect()
                        callback.error("GET error", "response", response.toString())
                        return
                    }
                    // No charset is passed to InputStreamReader, so the body is decoded with the
                    // platform default. use closes the reader and its stream even if readText
                    // throws.
                    val buf = BufferedReader(InputStreamReader(con.inputStream))
                    val result = buf.use {
                        it.readText()
                    }
                    callback.success(result)
                }
                1 -> {
                    val url = URL(this.request.element)
                    print(url)
                    val con = url.openConnection() as HttpURLConnection
                    con.requestMethod = "GET"
                    con.connectTimeout = 15000
                    con.readTimeout = 15000
                    val response = con.responseCode
                    if (response != 200) {
                        con.disconnect()
                        // A missing resource is reported as a result, not as an error
                        if (response == 404) {
                            // The literal text "404 Not Found" reaches success, so the caller
                            // cannot tell it apart from a body with the same text.
                            callback.success("404 Not Found")
                            return
                        }
                        callback.error("GET error", "response", response.toString())
                        return
                    }
                    val buf = BufferedReader(InputStreamReader(con.inputStream))
                    val result = buf.use {
                        it.readText()
                    }
                    callback.success(result)
                }
                2 -> {
                    val url = URL(this.request.element)
                    val con = url.openConnection() as HttpURLConnection
                    con.requestMethod = "GET"
                    con.connectTimeout = 10000
                    con.readTimeout = 10000
                    val response = con.responseCode
                    if (response != 200) {
                        con.disconnect()
                        callback.error("GET error", "response", response.toString())
                        return
                    }
                    val buf = BufferedReader(InputStreamReader(con.inputStream))
                    val result = buf.use {
                        it.readText()
                    }
                    callback.success(result)
                }
                else -> {
                    val url = URL(this.request.element)
                    val con = url.openConnection() as HttpURLConnection
                    con.requestMethod = "GET"
                    con.connectTimeout = 120000
                    con.readTimeout = 120000
                    val response = con.responseCode
                    if (response != 200) {
                        con.disconnect()
                        callback.error("GET error", "response", response.toString())
                        return
                    }
                    val buf = BufferedReader(InputStreamReader(con.inputStream))
                    val result = buf.use {
                        it.readText()
                    }
                    callback.success(result)
                }
            }
        } catch (e: Exception) {
            // This catch covers malformed URLs, a failed cast to HttpURLConnection, timeouts and
            // I/O errors. An exception without a message is given by its class name instead.
            callback.error("Exception", "GET error", e.message ?: e.toString())
        }
    }
}

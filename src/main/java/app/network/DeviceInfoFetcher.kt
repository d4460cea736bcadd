/*
 * Checks whether the device answering at a fixed local HTTP endpoint is the one the caller
 * expects, and writes the answer into the shared result holder for the thread that started it. run
 * does one GET of the device properties and parses the JSON body. Only when errCode is 200 does it
 * compare SSID, key, serial prefix, cleaned model and bdName with the constructor values. A
 * non-200 status, any other errCode, a parse error or any other exception leaves result.element as
 * it was.
 */
package app.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * デバイス情報を取得して接続確認を行うクラス
 */
class DeviceInfoFetcher(
    val ssid: String,
    val password: String,
    val serialNo: String,
    val model: String,
    val bdName: String,
    val result: Ref.BooleanRef
) : Runnable {
    override fun run() {
        // デバイス情報を取得
        val ssid_ = ssid
        val key_ = password
        val serial_ = serialNo
        val model_ = model
        val bdName_ = bdName
        val result_ = result
        val endpoint = "http://192.168.0.1/v1/props"
        try {
            val url = URL(endpoint)
            val con = url.openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.connectTimeout = 3000 // 接続タイムアウト
            con.readTimeout = 3000 // 読み取りタイムアウト

            // Reading responseCode sends the request, with connect and read each limited to 3000
            // ms; a non-200 status returns before any parsing.
            val statusCode = con.responseCode
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return
            }
            val reader = BufferedReader(InputStreamReader(con.inputStream))
            val sb = StringBuilder()
            var line = reader.readLine()
            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }

            val json = JSONObject(sb.toString())
            // キー(パスワード)はログに出力しない
            val logJson = JSONObject(json.toString())
            // Logging works on a copy, so removing key there leaves json intact for the comparison
            // below.
            logJson.remove("key")
            android.util.Log.d("getDeviceData", logJson.toString())

            if (json.has("errCode")) {
                val errCode = json.optInt("errCode", -1)
                if (errCode == 200) {
                    // SSID, キー(パスワード), シリアル番号の先頭8文字, モデル名, bdNameを比較
                    val ssid2 = json.optString("ssid", "")
                    val key2 = json.optString("key", "")
                    val serial2 = json.optString("serialNo", "")
                    // substring throws when the reported serial has fewer than 8 characters; the
                    // outer catch then leaves result unchanged.
                    val serial3 = serial2.substring(0, 8)
                    val model2 = json.optString("model", "")
                    // The fixed literal is removed wherever it appears and the rest is trimmed,
                    // e.g. the literal, a space and X1 becomes X1, which is what the caller's
                    // model is compared against.
                    val model3 = model2.replace("RICOH", "").trim()
                    val bdName2 = json.optString("bdName", "")

                    android.util.Log.d("getDeviceData", 
                        "${ssid2}, ${ssid_}\n" +
                        "${serial3}, ${serial_}\n" +
                        "${model3}, ${model_}\n" +
                        "${bdName2}, ${bdName_}"
                    )

                    // 接続確認結果を設定
                    result_.element = 
                        (ssid2 == ssid_ && 
                         key2 == key_ && 
                         serial3 == serial_ && 
                         model3 == model_ && 
                         bdName2 == bdName_)
                }
            }

        } catch (_: Exception) {

        }
    }
}

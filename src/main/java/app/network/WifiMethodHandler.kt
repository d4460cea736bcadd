/*
 * Answers Flutter MethodChannel calls in two modes chosen by action: 0 handles Wi-Fi connection
 * and device HTTP requests, and any other value handles widget album folders under
 * filesDir/widget. Connection state lives on the MainActivity (managers, callbacks, pending
 * results, timeout runnables and handlers), so connectToWifi, disconnectWifi and getConnectedSsid
 * read and replace that shared state and may leave a result pending there. HTTP calls build a URL,
 * wrap it in a Ref holder and hand it with the result to a worker thread, so onMethodCall returns
 * before they reply. Albums map to a folder named after the album with slashes replaced, an
 * underscore and the id, plus _f for favorites-only albums in updateAlbum, deletePhotos and
 * deleteAlbum.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Looper
import com.weldevex.grapp.MainActivity
import app.background.BackgroundTaskRunner
import landario.LandaRioTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * WiFi関連のMethodChannelハンドラークラス
 */
class WifiMethodHandler(val activity: MainActivity, val action: Int) : MethodChannel.MethodCallHandler {
    
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // action is fixed per handler instance, so one instance only ever serves one of the two
        // method sets.
        when (action) {
            // WiFi接続系のMethodChannel
            0 -> {
                when (call.method) {
                    "checkWifiState" -> {
                        // WiFiが有効か確認
                        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        // Reports only whether the Wi-Fi radio is enabled, not whether any network
                        // is joined.
                        result.success(wifiManager.isWifiEnabled)
                    }
                    "connectToWifi" -> {
                        // All six arguments are required; if any is missing, the else branch
                        // answers an empty error and no connection state changes.
                        val ssid = call.argument<String>("ssid")
                        val pass = call.argument<String>("password")
                        val serialNo = call.argument<String>("serialNo")
                        val model = call.argument<String>("model")
                        val bdName = call.argument<String>("bdName")
                        val security = call.argument<Int>("securityType")
                        if ((ssid != null) && (pass != null) && (serialNo != null) && (model != null) && (bdName != null) && (security != null)) {
                            // The device check below waits up to about six seconds, so a call on
                            // the main thread is handled again on a worker thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                Thread { onMethodCall(call, result) }.start()
                                return
                            }
                            try {
                                // 前回の接続試行のタイムアウト処理を取り消す
                                if (activity.specifierTimeout != null) {
                                    // Cancelling first means an earlier attempt's 60000 ms timer
                                    // cannot run while this attempt is pending.
                                    activity.connectHandler.removeCallbacks(activity.specifierTimeout!!)
                                }
                                // 今回接続しようとしているSSID等を保持
                                activity.ssid = ssid
                                // Together with ssid above, these are stored on the activity
                                // before any network work, so the shared state describes the
                                // current attempt.
                                activity.password = pass
                                activity.securityType = security

                                // デバイスに接続を確認
                                var startFlag = false
                                try {
                                    // A fresh holder starts false, so any failure inside the
                                    // fetcher (timeout, non-200 status, bad JSON, mismatch) counts
                                    // as not connected.
                                    val con = Ref.BooleanRef()
                                    val thread = Thread(app.network.DeviceInfoFetcher(ssid, pass, serialNo, model, bdName, con))
                                    thread.start()
                                    // join makes the check synchronous: this worker waits for the
                                    // fetch thread, whose connect and read timeouts are 3000 ms
                                    // each, before deciding.
                                    thread.join()
                                    startFlag = con.element
                                } catch (_: Exception) {}

                                android.util.Log.d("connectToWifi", "${activity.connectedSsid}, $ssid-> $startFlag")
                                // True means the device reachable on the current network already
                                // matches every expected field, so no network request is made and
                                // the call is answered at once with no result left pending.
                                if (startFlag) {
                                    result.success(true)
                                    activity.specifierResult = null
                                } else {
                                    // 接続するSSIDが異なる場合は切断処理
                                    if ((activity.connectedSsid != ssid) && (activity.connectedSsid != "")) {
                                        // Teardown happens only when a different, non-empty SSID
                                        // is connected: the process is unbound and wifiCallback
                                        // unregistered; unregistering a callback that is not
                                        // registered throws IllegalArgumentException, which is
                                        // logged and ignored.
                                        if (activity.specifierConnectivityManager != null) {
                                            if (activity.wifiCallback != null) {
                                                try {
                                                    activity.specifierConnectivityManager!!.bindProcessToNetwork(null)
                                                    activity.specifierConnectivityManager!!.unregisterNetworkCallback(activity.wifiCallback)
                                                } catch (_: IllegalArgumentException) {
                                                    android.util.Log.i("connectToWifi", "already unregistered")
                                                }
                                            }
                                        }
                                    }

                                    // ConnectivityManagerを取得
                                    if (activity.specifierConnectivityManager == null) {
                                        // Created lazily once and then reused by later attempts
                                        // and by disconnectWifi.
                                        activity.specifierConnectivityManager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    }
                                    // securityType picks the passphrase kind, e.g. 0 or any
                                    // unknown value gives a WPA2 passphrase, while 1 and 2 both
                                    // give a WPA3 passphrase.
                                    val wifiNetworkSpecifier = WifiNetworkSpecifier.Builder()
                                        .setSsid(ssid)
                                    // Wi-Fi認証種別を設定
                                    when (security) {
                                        0 -> {
                                            wifiNetworkSpecifier.setWpa2Passphrase(pass)
                                        }
                                        1 -> {
                                            wifiNetworkSpecifier.setWpa3Passphrase(pass)
                                        }
                                        2 -> {
                                            wifiNetworkSpecifier.setWpa3Passphrase(pass)
                                        }
                                        else -> {
                                            wifiNetworkSpecifier.setWpa2Passphrase(pass)
                                        }
                                    }

                                    // Wi-Fi接続要求を設定
                                    val request = NetworkRequest.Builder()
                                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                        .setNetworkSpecifier(wifiNetworkSpecifier.build())
                                        .build()
                                    // The pending result and timeout are stored before
                                    // requestNetwork, so both exist whenever the callback runs;
                                    // the request drops the internet capability, so a Wi-Fi
                                    // network without internet access, matched by SSID and
                                    // passphrase, can satisfy it.
                                    activity.specifierResult = result
                                    activity.specifierTimeout = TimeoutRunnable(activity, 2)
                                    activity.specifierConnectivityManager!!.requestNetwork(request, activity.wifiCallback)
                                    // TimeoutRunnable(activity, 2) is posted on connectHandler to
                                    // run 60000 ms after the request is issued.
                                    activity.connectHandler.postDelayed(activity.specifierTimeout!!, 60000)
                                }
                            } catch (e: Exception) {
                                // Any exception during setup is answered as an error, and
                                // specifierResult is cleared because this call has already been
                                // answered.
                                android.util.Log.e("connectToWifi", e.toString())
                                result.error("Exception", "Error", e.toString())
                                activity.specifierResult = null
                            }
                        } else {
                            // Missing arguments give an error whose code and message are empty.
                            result.error("", "", null)
                        }
                    }
                    "disconnectWifi" -> {
                        // WiFi切断
                        try {
                            // With no manager nothing was ever bound or registered, so success is
                            // answered directly.
                            if (activity.specifierConnectivityManager != null) {
                                // タイムアウト処理を登録済みなら削除
                                if (activity.specifierTimeout != null) {
                                    activity.connectHandler.removeCallbacks(activity.specifierTimeout!!)
                                }
                                // 接続解除
                                activity.specifierConnectivityManager!!.bindProcessToNetwork(null)
                                // This runs after the process has been unbound; if wifiCallback is
                                // not registered, it throws and the catch answers false.
                                activity.specifierConnectivityManager!!.unregisterNetworkCallback(activity.wifiCallback)
                                result.success(true)
                                // A connect attempt still pending ends here, so it is answered false.
                                activity.specifierResult?.success(false)
                                activity.specifierResult = null
                            } else {
                                result.success(true)
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("disconnectWifi", e.toString())
                            // Failures come back as success(false), not as a channel error.
                            result.success(false)
                        }
                    }
                    "getConnectedSsid" -> {
                        // 接続中のSSIDを取得
                        if (activity.ssidConnectivityManager == null) {
                            // Uses a different manager field and callback from connectToWifi
                            // (ssidConnectivityManager and connectedWifiCallback), so this query
                            // leaves the connection attempt's fields alone.
                            activity.ssidConnectivityManager = activity.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        }
                        val request = NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build()
                        // The result stays pending on the activity, and TimeoutRunnable(activity,
                        // 1) is posted on connectedHandler to run 1000 ms after the callbacks are
                        // registered.
                        activity.connectedResult = result
                        activity.connectedTimeout = TimeoutRunnable(activity, 1)
                        try {
                            activity.ssidConnectivityManager!!.registerNetworkCallback(request, activity.connectedWifiCallback)
                            activity.ssidConnectivityManager!!.requestNetwork(request, activity.connectedWifiCallback)
                            activity.connectedHandler.postDelayed(activity.connectedTimeout!!, 1000)
                        } catch (e: Exception) {
                            // If registration throws, the call answers an error and
                            // connectedResult is cleared.
                            result.error("Exception", "Error", e.toString())
                            activity.connectedResult = null
                        }
                    }
                    
                    // WiFi通信系のMethodChannel
                    "getDeviceStatus" -> {
                        // カメラ状態を取得
                        Thread(LandaRioTask(result, 1)).start()
                    }
                    "getPropertyData" -> {
                        // プロパティ情報を取得
                        Thread(LandaRioTask(result, 3)).start()
                    }
                    "getPhotoInfoList" -> {
                        // 複数枚の詳細情報を取得
                        val dir = call.argument<String>("storage")
                        // storage is required, and startFileName, when given, becomes an after
                        // parameter, e.g. storage a and start X give infos?storage=a&after=X.
                        val after = call.argument<String>("startFileName")
                        if (dir != null) {
                            val url = Ref.ObjectRef<String>()
                            url.element = "http://192.168.0.1/v1/photos/infos?storage=" + dir
                            if (after != null) {
                                url.element = "http://192.168.0.1/v1/photos/infos?storage=" + dir + "&after=" + after
                            }
                            // The worker thread answers result itself, so this branch returns
                            // immediately.
                            Thread(HttpFetchTask(url, result, 3)).start()
                        } else {
                            result.error("getPhotoInfoList", "", null)
                        }
                    }
                    "getPhotosInfo" -> {
                        // 1枚の詳細情報を取得
                        val dir = call.argument<String>("storage")
                        // path is required and storage is optional, e.g. path p and storage s give
                        // photos/p/info?storage=s, and path p alone gives photos/p/info.
                        val name = call.argument<String>("path")
                        if (name != null) {
                            val url = Ref.ObjectRef<String>()
                            url.element = "http://192.168.0.1/v1/photos/$name/info"
                            if (dir != null) {
                                url.element = "http://192.168.0.1/v1/photos/$name/info?storage=$dir"
                            }
                            Thread(HttpFetchTask(url, result, 1)).start()
                        } else {
                            result.error("getPhotosInfo", "", null)
                        }
                    }
                    "getPhotosList" -> {
                        // 複数枚のファイル一覧を取得
                        val directory = call.argument<String>("storage")
                        val after = call.argument<String>("startFileName")
                        // Both arguments are optional, so the separator depends on which are
                        // present: storage only gives photos?storage=a, after only gives
                        // photos?after=X, and both give photos?storage=a&after=X.
                        val url = Ref.ObjectRef<String>()
                        url.element = "http://192.168.0.1/v1/photos"
                        if (directory != null) {
                            url.element = "http://192.168.0.1/v1/photos?storage=" + directory
                        }
                        if (after != null) {
                            url.element += if (directory == null) {
                                "?after=" + after
                            } else {
                                "&after=" + after
                            }
                        }
                        Thread(HttpFetchTask(url, result, 2)).start()
                    }
                    "getTransfersList" -> {
                        // 転送一覧を取得
                        val dir = call.argument<String>("storage")
                        // status is always written into the query, and storage, when given, is
                        // appended after it with &.
                        val type = call.argument<String>("status")
                        val url = Ref.ObjectRef<String>()
                        url.element = "http://192.168.0.1/v1/transfers?status=" + type
                        if (dir != null) {
                            url.element += "&storage=$dir"
                        }
                        Thread(HttpFetchTask(url, result, 0)).start()
                    }
                    "putWifiInfo" -> {
                        // WiFi情報を送信
                        val ssid = call.argument<String>("ssid")
                        val pass = call.argument<String>("password")
                        if ((ssid != null) && (pass != null)) {
                            // Runs on a worker thread that answers result itself; a missing ssid
                            // or password answers an empty error instead.
                            val thread = Thread(BackgroundTaskRunner(ssid, pass, result))
                            thread.start()
                        } else {
                            result.error("", "", null)
                        }
                    }
                    "postCameraPower" -> {
                        // カメラ電源の要求を送信
                        Thread(LandaRioTask(result, 2)).start()
                    }
                    "putTransferState" -> {
                        // 転送状態を送信
                        val storage = call.argument<String>("storage")
                        val path = call.argument<String>("path")
                        if (path != null) {
                            // path is required; the optional storage goes into a separate segment
                            // holder, left empty when absent, and is passed with the URL.
                            val url = Ref.ObjectRef<String>()
                            url.element = "http://192.168.0.1/v1/photos/$path/transfer"
                            val segment = Ref.ObjectRef<String>()
                            segment.element = ""
                            if (storage != null) {
                                segment.element = "storage=$storage"
                            }
                            Thread(BackgroundTaskRunner(url, segment, result, 9)).start()
                        } else {
                            result.error("putTransferState", "", null)
                        }
                    }
                    else -> {
                        // Unknown method names on this channel are reported as not implemented.
                        result.notImplemented()
                    }
                }
            }
            // ウィジェット系のMethodChannel
            else -> {
                // Each widget method checks its arguments in order and answers an error with
                // details false on the first missing one.
                when (call.method) {
                    "updateAlbumName" -> {
                        // アルバム名を変更
                        val id = call.argument<Int>("id")
                        if (id == null) {
                            result.error("", "", false)
                            return
                        }
                        val name = call.argument<String>("name")
                        if (name == null) {
                            result.error("", "", false)
                            return
                        }
                        // Finds the first directory under widget whose name ends in an underscore
                        // and the id, before any _f; listFiles returns null when widget does not
                        // exist, and that is treated as no match.
                        val path = File(activity.filesDir, "widget").listFiles()
                            ?.firstOrNull { it.isDirectory && it.name.removeSuffix("_f").endsWith("_$id") }
                        // Slashes become hyphens so the album name stays one path component, e.g.
                        // name a/b with id 3 gives widget/a-b_3, and a found favorites folder keeps
                        // its _f.
                        val newFolder = File(activity.filesDir, "widget/" + name.replace("/", "-") + "_" + id + (if (path?.name?.endsWith("_f") == true) "_f" else ""))
                        // With no matching folder a new one is created; otherwise the found folder
                        // is renamed to the new name, and success is answered in both cases.
                        if (path == null) {
                            if (!newFolder.exists()) {
                                newFolder.mkdirs()
                            }
                        } else {
                            path.renameTo(newFolder)
                        }
                        result.success(true)
                    }
                    "updateAlbum" -> {
                        // アルバムの画像を更新
                        val id = call.argument<Int>("id")
                        if (id == null) {
                            result.error("", "", false)
                            return
                        }
                        val name = call.argument<String>("name")
                        if (name == null) {
                            result.error("", "", false)
                            return
                        }
                        val likeOnly = call.argument<Boolean>("isFavorite")
                        if (likeOnly == null) {
                            result.error("", "", false)
                            return
                        }
                        val photos = call.argument<List<Map<String, Any>>>("photos")
                        if (photos == null) {
                            result.error("", "", false)
                            return
                        }
                        // Same naming as updateAlbumName with _f added for favorites-only albums,
                        // e.g. a/b, id 3 and favorite give widget/a-b_3_f.
                        var folderPath = "widget/" + name.replace("/", "-") + "_" + id
                        if (likeOnly) {
                            folderPath += "_f"
                        }
                        val path = File(activity.filesDir, folderPath)
                        if (!path.exists()) {
                            path.mkdirs()
                        }
                        // Each entry needs a String name and ByteArray data, and entries missing
                        // either are skipped; a file with the same name is overwritten, and a
                        // failed write is printed and answered as an error, so files before it stay
                        // written and the later ones are not written.
                        for (value in photos) {
                            val key = (value["name"] as? String) ?: continue
                            val byte = (value["data"] as? ByteArray) ?: continue
                            val file = File(path, key)
                            try {
                                file.outputStream().use { it.write(byte); it.flush() }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                result.error("widget", "album update error", e.toString())
                                return
                            }
                        }
                        result.success(true)
                    }
                    "deletePhotos" -> {
                        // アルバムの画像を削除
                        val id = call.argument<Int>("id")
                        if (id == null) {
                            result.error("", "", false)
                            return
                        }
                        val name = call.argument<String>("name")
                        if (name == null) {
                            result.error("", "", false)
                            return
                        }
                        val likeOnly = call.argument<Boolean>("isFavorite")
                        if (likeOnly == null) {
                            result.error("", "", false)
                            return
                        }
                        val photos = call.argument<List<Map<String, Any>>>("photos")
                        if (photos == null) {
                            result.error("", "", false)
                            return
                        }
                        var folderPath = "widget/" + name.replace("/", "-") + "_" + id
                        if (likeOnly) {
                            folderPath += "_f"
                        }
                        val path = File(activity.filesDir, folderPath)
                        // A missing folder means there is nothing to delete, which counts as
                        // success.
                        if (!path.exists()) {
                            result.success(true)
                            return
                        }
                        // Entries without a String name are skipped; the boolean from delete is
                        // not checked, so files that could not be deleted still end in success.
                        for (array in photos) {
                            val key = array["name"] as? String ?: continue
                            try {
                                val file = File(path, key)
                                file.delete()
                            } catch (_: Exception) { }
                        }
                        result.success(true)
                    }
                    "deleteAlbum" -> {
                        // アルバムごと削除
                        val id = call.argument<Int>("id")
                        if (id == null) {
                            result.error("", "", false)
                            return
                        }
                        val name = call.argument<String>("name")
                        if (name == null) {
                            result.error("", "", false)
                            return
                        }
                        val likeOnly = call.argument<Boolean>("isFavorite")
                        if (likeOnly == null) {
                            result.error("", "", false)
                            return
                        }
                        var folderPath = "widget/" + name.replace("/", "-") + "_" + id
                        if (likeOnly) {
                            folderPath += "_f"
                        }
                        val folder = File(activity.filesDir, folderPath)
                        // A missing folder, or a path that is not a directory, counts as already
                        // deleted.
                        if (!folder.exists() || !folder.isDirectory) {
                            result.success(true)
                            return
                        }
                        // walkBottomUp visits children before their parent, so each directory is
                        // empty when its turn comes and the album folder is removed last; a file
                        // whose delete fails but which no longer exists still counts as deleted.
                        var allDeleted = true
                        // フォルダ内の全ファイル・フォルダを再帰的に削除
                        folder.walkBottomUp().forEach { file ->
                            if (!file.delete() && file.exists()) {
                                allDeleted = false
                            }
                        }
                        // Any entry left behind makes the whole call an error, though entries
                        // already removed stay removed.
                        if (!allDeleted) {
                            result.error("widget", "album delete error", "")
                            return
                        }
                        result.success(true)
                    }
                    else -> {
                        // Unknown widget method names are reported as not implemented.
                        result.notImplemented()
                    }
                }
            }
        }
    }
}

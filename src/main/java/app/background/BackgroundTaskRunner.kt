/*
 * Runs one of several unrelated jobs, chosen by kind. The job reads its inputs from the three
 * untyped slots first, second and third, and each branch casts them to the types it expects. A
 * caller fills the slots to match the kind and hands the instance to whatever runs Runnables. A
 * mismatched slot fails with ClassCastException inside run. Results leave through a callback held
 * in a slot or by changing the objects passed in. The runner keeps no state beyond its four
 * fields.
 */
package app.background

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.analytics.QueueUpdateTask
import app.analytics.TimelinePlayer
import app.callbacks.LoaderCallback
import app.channel.Messenger
import app.collect.FixedList
import app.collect.ListProvider
import app.common.FontConfigFactory
import app.common.MessageChannel
import app.core.AppInstance
import app.coreplugin.AppMessage
import app.coreplugin.CorePlugin
import app.crash.CrashPlugin
import app.emoji.ExecutorLoadCallback
import app.emoji.FontMetadataLoader
import app.emoji.MetadataLoader
import app.fonts.FontLoaderTask
import app.futures.ResultFuture
import app.keydata.KeyData
import app.keys.KeySender
import app.lists.ArrayConversions
import app.load.LoadInfo
import app.logging.Logger
import app.maps.CompactMap
import app.plugin.ChannelHost
import app.queue.PeriodQueue
import app.source.ListenerTarget
import app.source.PeriodId
import app.source.SourceListener
import app.tasks.TaskResult
import app.taskutil.TaskAwaiter
import app.timeline.PeriodInfo
import app.transition.TransitionEffect
import app.transition.TransitionListener
import app.webview.ClientInstance
import app.webview.ReplyCallback
import app.webview.ReplyHandler
import app.work.ExecutionListener
import app.work.WorkProcessor
import app.work.WorkRunner
import io.flutter.plugin.common.MethodChannel.Result as ResultCallback
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref

/**
 * What each slot holds depends on kind. For example, kind 9 expects two Ref.ObjectRef values, the
 * URL and the request body, and then a ResultCallback.
 */
class BackgroundTaskRunner(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Builds the kind 10 job with the two strings swapped. The first argument lands in second and
     * is sent as ssid, and the second lands in first and is sent as key. So a call with ("net",
     * "pw", cb) sends ssid=net and key=pw.
     */
    constructor(first: String, second: String, third: ResultCallback) : this(second, first, third, 10)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0 to 11 falls through to the else branch, which sends a key event.
        when (kind) {
            0 -> {
                // Stores key on the holder's KeyedState, then writes the source's item into the
                // store at the source's index and marks the controller changed. The refresh still
                // runs when the item is null; a null item only skips the store write and the flag.
                val ownerState = (first as ResultHolder).reference
                val key = second as String
                val state = ownerState.value as KeyedState
                state.key = key
                val sink = third as ItemSource
                val bitmap = sink.item()
                val businessState = state.controller
                if (bitmap != null) {
                    businessState.registry.store.items[sink.index()] = bitmap
                    businessState.changed = true
                }
                businessState.refresh()
            }
            1 -> {
                // Forwards the target's index and id to the listener together with the load info
                // from the third slot.
                val rule = first as ListenerTarget
                (second as SourceListener).onEvent(rule.index, rule.id, third as LoadInfo)
            }
            2 -> {
                val firebaseApp = second as AppInstance
                val callback = third as TaskResult
                try {
                    // ensureActive is checked again before the options are read as well as before
                    // the name.
                    firebaseApp.ensureActive()
                    val appName = firebaseApp.name
                    firebaseApp.ensureActive()
                    val options = CorePlugin.convertOptions(firebaseApp.options)
                    val dataCollectionEnabled = firebaseApp.dataCollectionEnabled()
                    // Any exception from the await, the option conversion or the checks below ends
                    // up in callback.setError and does not escape run.
                    val pluginConstants = TaskAwaiter.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(firebaseApp)) as Map<String, Any>?
                    callback.setResult(
                        AppMessage().apply {
                            // Throwing inside apply reaches the outer catch, so a null name or
                            // null constants is reported as an error and no partial message is
                            // sent.
                            if (appName == null) {
                                throw IllegalStateException("Nonnull field \"name\" is null.")
                            }
                            name = appName
                            this.options = options
                            this.dataCollectionEnabled = dataCollectionEnabled
                            if (pluginConstants == null) {
                                throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                            }
                            this.pluginConstants = pluginConstants
                        },
                    )
                } catch (error: Exception) {
                    callback.setError(error)
                }
            }
            3 -> {
                val callback = second as TaskResult
                val firebaseApp = third as AppInstance
                val crashlytics = first as CrashPlugin
                try {
                    val map = CompactMap<String, Any?>(0)
                    firebaseApp.ensureActive()
                    // Only the default app gets the isCrashlyticsCollectionEnabled entry, and it
                    // is read for AppInstance.getDefault() rather than firebaseApp. Any other app
                    // gets an empty map.
                    if (firebaseApp.name == "[DEFAULT]") {
                        map["isCrashlyticsCollectionEnabled"] = CrashPlugin.collectionEnabled(
                            crashlytics,
                            AppInstance.getDefault(),
                        )
                    }
                    callback.setResult(map)
                } catch (error: Exception) {
                    callback.setError(error)
                }
            }
            4 -> {
                val callback = ReplyCallback(2)
                // The client, the WebView and the request are packed in this order into a
                // three-element list and sent on the requestLoading channel. The reply is handled
                // by ReplyHandler around callback.
                val args = arrayOfNulls<Any>(3)
                val rule = first as ClientInstance
                val api = rule.api
                args[0] = rule
                args[1] = second as WebView
                args[2] = third as WebResourceRequest
                val handler = api.registrar
                val codec = handler.codec()
                MessageChannel(
                    handler.messenger as Messenger,
                    codec,
                    null,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                ).send(ArrayConversions.toList(args), ReplyHandler(0, callback))
            }
            5 -> {
                val factory = first as FontLoaderTask
                val callback = second as LoaderCallback
                val executor = third as ThreadPoolExecutor
                try {
                    val result = FontConfigFactory.create(factory.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val wrapper = result.loader as FontMetadataLoader
                    // The executor is assigned under the loader's own lock before load starts, so
                    // code that reads it under that lock sees the new value.
                    synchronized(wrapper.lock) { wrapper.executor = executor }
                    (result.loader as MetadataLoader).load(
                        ExecutorLoadCallback(callback, executor),
                    )
                } catch (error: Throwable) {
                    // On any failure the callback is told and the executor passed in is shut down
                    // here.
                    callback.onFailure(error)
                    executor.shutdown()
                }
            }
            6 -> {
                val call = first as ChannelHost
                val channel = call.channel
                val method = second as String
                // A null channel counts as closed. The call is logged and dropped instead of
                // invoked.
                if (channel != null) {
                    channel.invokeMethod(method, third as HashMap<*, *>, null)
                } else {
                    call.log("invokeMethodUIThread: tried to call method on closed channel: $method", 3)
                }
            }
            7 -> {
                val container = first as ViewGroup
                val effect = third as TransitionEffect
                // The view's transition in the container is ended before the listener is notified.
                container.endViewTransition(second as View)
                (effect.info.listener as TransitionListener).onTransitionEnd(effect)
            }
            8 -> {
                val manager = first as WorkProcessor
                val future = second as ResultFuture
                val work = third as WorkRunner
                // A failed or interrupted wait counts as a request to reschedule.
                val execute =
                    try {
                        // get blocks until the future completes. Only a false result means no
                        // reschedule.
                        future.get() as Boolean
                    } catch (e: InterruptedException) {
                        true
                    } catch (e: ExecutionException) {
                        true
                    }
                // Inside the lock, the runner is removed only if the map still holds this same
                // instance (===), so a newer runner registered under the same id stays. Every
                // listener then gets the id and the reschedule flag, and these calls run while
                // manager.lock is held.
                synchronized(manager.lock) {
                    val workSpecId = LoaderCallback.workIdOf(work.spec)
                    val id = workSpecId.value
                    if (manager.findRunner(id) === work) {
                        manager.removeRunner(id)
                    }
                    Logger.get().debug(
                        WorkProcessor.logTag,
                        WorkProcessor::class.java.simpleName + " " + id + " executed; reschedule = " + execute,
                    )
                    val iterator = (manager.listeners as ArrayList<ExecutionListener>).iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onExecuted(workSpecId, execute)
                    }
                }
            }
            9 -> {
                // Sends the body as a JSON PUT to the URL held in the refs and reports the result
                // through callback.
                val urlRef = first as Ref.ObjectRef<*>
                val bodyRef = second as Ref.ObjectRef<*>
                val callback = third as ResultCallback
                try {
                    val connection =
                        URL(urlRef.element as String).openConnection() as HttpURLConnection
                    connection.doOutput = true
                    connection.requestMethod = "PUT"
                    // The timeout is in milliseconds, so 10000 means 10 seconds to connect. No
                    // read timeout is set here.
                    connection.connectTimeout = 10000
                    connection.setRequestProperty("Content-Type", "application/json")
                    val writer = BufferedWriter(OutputStreamWriter(connection.outputStream))
                    writer.write(bodyRef.element as String)
                    // Closing the writer finishes the body before responseCode is read. Reading
                    // responseCode sends the request and waits for the status.
                    writer.close()

                    val responseCode = connection.responseCode
                    // Only 200 counts as success. A 204, for example, is reported as an error with
                    // "204" as details.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        callback.success(java.lang.Boolean.TRUE)
                    } else {
                        callback.error("PUT error", "response", responseCode.toString())
                    }
                } catch (error: Exception) {
                    // The error's message is used as details, or its toString when the message is
                    // null.
                    callback.error("Exception", "PUT error", error.message ?: error.toString())
                }
            }
            10 -> {
                val ssid = second as String
                val password = first as String
                val callback = third as ResultCallback
                try {
                    val connection =
                        URL("http://192.168.0.1/v1/params/device").openConnection() as HttpURLConnection
                    // Sends the network name and key to the device's settings endpoint.
                    val payload = "channel=0&ssid=" + URLEncoder.encode(ssid, "UTF-8") +
                        "&key=" + URLEncoder.encode(password, "UTF-8")
                    connection.doOutput = true
                    connection.requestMethod = "PUT"
                    connection.connectTimeout = 10000
                    connection.setRequestProperty("Content-Type", "application/json")
                    val writer = BufferedWriter(OutputStreamWriter(connection.outputStream))
                    writer.write(payload)
                    writer.close()

                    val responseCode = connection.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // As in kind 9, only status 200 reports success. Any other code is passed
                        // back as an error string.
                        callback.success(java.lang.Boolean.TRUE)
                    } else {
                        callback.error("PUT error", "response", responseCode.toString())
                    }
                } catch (error: Exception) {
                    callback.error("Exception", "PUT error", error.message ?: error.toString())
                }
            }
            11 -> {
                val bootstrap = first as QueueUpdateTask
                val queryResults = (second as ListProvider).snapshot()
                val collector = bootstrap.collector
                val application = collector.player
                val ports = collector.queue
                // The periods list is always replaced with a copy of the snapshot.
                ports.periods = FixedList.copyOf(queryResults)
                // playing and reading change only when the snapshot is non-empty. An empty
                // snapshot leaves both at their earlier values.
                if (!queryResults.isEmpty()) {
                    ports.playing = queryResults.get(0) as PeriodId
                    ports.reading = third as PeriodId
                }
                // current is computed from the periods, playing and period only when it is unset.
                // An existing value is kept.
                if (ports.current == null) {
                    ports.current = PeriodQueue.findCurrent(
                        application,
                        ports.periods as FixedList?,
                        ports.playing as PeriodId?,
                        ports.period as PeriodInfo?,
                    )
                }
                // The queue is updated against the player's current timeline after the fields
                // above are set.
                ports.update((application as TimelinePlayer).timeline())
            }
            else -> {
                // Sends the key's physical and logical codes with the event's time and false as
                // the first argument.
                val controller = first as KeySender
                val key = second as KeyData
                controller.send(
                    false,
                    key.physicalKey,
                    key.logicalKey,
                    (third as KeyEvent).eventTime,
                )
            }
        }
    }
}

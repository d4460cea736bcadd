/*
 * Runs BackgroundTaskRunner with three arguments and a kind number, one test per kind or pair of
 * kinds, under Robolectric. Each test builds the objects a kind takes, runs the task directly on
 * the test thread, and then asserts on what those objects recorded: stored state, sent messages,
 * callbacks heard or logs written.
 */
package app.background

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.work.impl.model.WorkSpec
import app.analytics.QueueUpdateTask
import app.analytics.TimelinePlayer
import app.callbacks.LoaderCallback
import app.collect.ListProvider
import app.common.FontConfigFactory
import app.common.MessageCodec
import app.core.AppInstance
import app.coreplugin.AppMessage
import app.crash.CrashPlugin
import app.fonts.FontLoaderTask
import app.futures.ResultFuture
import app.keydata.KeyData
import app.keys.KeySender
import app.load.LoadInfo
import app.plugin.ChannelHost
import app.queue.PeriodQueue
import app.source.ListenerTarget
import app.source.PeriodId
import app.source.SourceListener
import app.tasks.TaskResult
import app.timeline.Timeline
import app.transition.TransitionEffect
import app.transition.TransitionListener
import app.webview.ClientApi
import app.webview.ClientInstance
import app.webview.Registrar
import app.work.ExecutionListener
import app.work.WorkId
import app.work.WorkProcessor
import app.work.WorkRunner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayInputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskRunnerTest {
    /**
     * Builds and runs the task synchronously, so assertions can follow at once; the kind 5 test is
     * the exception, because there the task hands work to an executor.
     */
    private fun run(a: Any?, b: Any?, c: Any?, kind: Int) = BackgroundTaskRunner(a, b, c, kind).run()

    @Test
    fun kind0StoresAndRefreshes() {
        var refreshed = 0
        // Counts how often refresh reaches its listener; Controller calls it only while changed is
        // set, and clears the flag first.
        val state = KeyedState(KeyedState.Controller { refreshed++ })
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        fun source(item: Bitmap?) = object : ItemSource {
            override fun item() = item
            override fun index() = 3
        }
        run(ResultHolder(MutableStateFlow(state)), "k", source(bitmap), 0)
        // With a null item the key still becomes k2, but the bitmap at index 3 stays and no
        // further refresh fires, so refreshed ends at 1.
        run(ResultHolder(MutableStateFlow(state)), "k2", source(null), 0)
        assertEquals(listOf("k2", mapOf(3 to bitmap), 1), listOf(state.key, state.controller.registry.store.items, refreshed))
    }

    @Test
    fun kinds2And3AppInfoAndCrashConstants() {
        val options = AppInstance.Options("k", "a", "p")
        val default = AppInstance("[DEFAULT]", options, false)
        // Registers a plugin named crash whose constants come from running kind 3 on a fresh
        // CrashPlugin; the assertion below expects kind 2 to gather them into pluginConstants.
        FlutterFirebasePluginRegistry.plugins["crash"] = { app -> TaskResult().also { run(CrashPlugin(), it, app, 3) } }
        fun appInfo(app: AppInstance) = TaskResult().also { run(null, app, it, 2) }
        val info = appInfo(default).value as AppMessage
        assertEquals(listOf("[DEFAULT]", "p", false, mapOf("crash" to mapOf("isCrashlyticsCollectionEnabled" to false))),
            listOf(info.name, info.options!!["projectId"], info.dataCollectionEnabled, info.pluginConstants))
        // With CrashPlugin(true) and an app named other, kind 3 completes with an empty map.
        assertEquals(emptyMap<String, Any>(), TaskResult().also { run(CrashPlugin(true), it, AppInstance("other", options), 3) }.value)
        // A null app name makes kind 2 complete its result with the nonnull-field error rather
        // than throw out of run.
        assertEquals("Nonnull field \"name\" is null.", appInfo(AppInstance(null, options)).exception!!.message)
        // Once the default app is marked deleted, the same call completes with an
        // IllegalStateException.
        default.deleted = true
        assertTrue(appInfo(default).exception is IllegalStateException)
        // The registry is static, so it is cleared to keep the plugin out of other tests.
        FlutterFirebasePluginRegistry.plugins.clear()
    }

    @Test
    fun kind4SendsRequestLoading() {
        val sent = ArrayList<Any?>()
        val codec = object : MessageCodec {
            // Records each outgoing message and encodes it to null; the empty list from
            // decodeMessage stands as the reply.
            override fun encodeMessage(message: Any?) = null.also { sent.add(message) }
            override fun decodeMessage(message: ByteBuffer?) = listOf<Any?>()
        }
        // The registrar's send records the channel name and replies null at once.
        val client = ClientInstance(ClientApi(Registrar({ name, _, reply -> sent.add(name); reply(null) }, codec)))
        val view = WebView(RuntimeEnvironment.getApplication())
        // A dynamic proxy implements WebResourceRequest; every call returns whether its first
        // argument is the proxy itself, which gives equals identity semantics for the list
        // comparison.
        val request = Proxy.newProxyInstance(view.javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { p, _, a -> p === a[0] } as WebResourceRequest
        run(client, view, request, 4)
        // The order shows the message being encoded before it is sent: first the client, view and
        // request as one list, then the request-loading channel name.
        assertEquals(listOf(listOf(client, view, request), "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"), sent)
    }

    @Test
    fun kind5LoadsFontOrFailsAndShutsDown() {
        val context = RuntimeEnvironment.getApplication()
        val outcomes = ArrayList<Any>()
        val callback = object : LoaderCallback() {
            override fun onLoaded(metadata: ByteArray) { outcomes.add(metadata.toList()) }
            override fun onFailure(error: Throwable) { outcomes.add(error.message!!) }
        }
        // Each load gets a fresh one-thread executor; awaitTermination returns true only if the
        // task also shut the executor down and it finished in time.
        fun load() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()).also {
            run(FontLoaderTask(context), callback, it, 5)
            assertTrue(it.awaitTermination(5, TimeUnit.SECONDS))
        }
        // No font provider is registered yet, so this first load ends in onFailure.
        load()
        val provider = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } }
        // Resolves the font action to a provider with authority fonts, then serves a single byte,
        // 7, for the emoji font URI.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(FontConfigFactory.ACTION), provider)
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts/emojicompat-emoji-font"), ByteArrayInputStream(byteArrayOf(7)))
        load()
        // In order: the failure message from the first load, then the one byte [7] from the
        // second.
        assertEquals(listOf("EmojiCompat font provider not available on this device.", listOf<Byte>(7)), outcomes)
    }

    @Test
    fun kind6InvokesOrLogsClosed() {
        val messenger = BinaryMessenger()
        // Kind 6 invokes method m on channel ch with the map as arguments; the fake messenger
        // records the channel name and call.
        run(ChannelHost(MethodChannel(messenger, "ch")), "m", hashMapOf("a" to 1), 6)
        val (name, call) = messenger.toDart.single()
        assertEquals(listOf("ch", "m", mapOf("a" to 1)), listOf(name, call.method, call.arguments))
        // With no channel no call is made, and exactly one debug line naming the method is logged
        // under ChannelHost.
        run(ChannelHost(null), "m", null, 6)
        assertEquals(Log.DEBUG to "invokeMethodUIThread: tried to call method on closed channel: m",
            ShadowLog.getLogsForTag("ChannelHost").single().let { it.type to it.msg })
    }

    @Test
    fun kind7EndsTransition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val child = View(activity).also { container.addView(it) }
        // startViewTransition keeps the removed child around until the transition ends; kind 7
        // ends it, after which the child is detached and the effect's listener has received the
        // effect itself.
        container.startViewTransition(child)
        container.removeView(child)
        var ended: Any? = null
        val effect = TransitionEffect(TransitionEffect.Info(TransitionListener { ended = it }))
        run(container, child, effect, 7)
        assertEquals(listOf(false, effect), listOf(child.isAttachedToWindow, ended))
    }

    @Test
    fun kind8ExecutedFailedWaitReschedules() {
        val processor = WorkProcessor()
        val heard = ArrayList<Any>()
        processor.listeners.add(ExecutionListener { id, reschedule -> heard.add(id to reschedule) })
        val runner = WorkRunner(WorkSpec("w", "Worker"))
        processor.runners["w"] = runner
        // A future completed with false is heard with reschedule false, and one completed
        // exceptionally with reschedule true, both under id w.
        run(processor, ResultFuture().apply { complete(false) }, runner, 8)
        run(processor, ResultFuture().apply { completeExceptionally(Exception()) }, runner, 8)
        assertEquals(listOf(WorkId("w") to false, WorkId("w") to true), heard)
        // After the runs the processor no longer holds a runner for w.
        assertTrue(processor.runners.isEmpty())
    }

    @Test
    fun kinds1And11LoadEventAndPeriodQueue() {
        val a = PeriodId("a")
        val b = PeriodId("b")
        val info = LoadInfo()
        val events = ArrayList<Any?>()
        // Kind 1 passes the target's index 2, the period id and the load info to the listener, in
        // that order.
        run(ListenerTarget(2, a), SourceListener { i, id, l -> events.addAll(listOf(i, id, l)) }, info, 1)
        assertEquals(listOf(2, a, info), events)
        val timeline = Timeline(listOf("a", "b"))
        val player = object : TimelinePlayer {
            override fun timeline() = timeline
            override fun currentPeriodIndex() = 1
        }
        val queue = PeriodQueue()
        // Kind 11 takes the period list a, b from the provider with b as the third argument; the
        // queue ends holding both periods, a playing, b reading and current, and each period
        // mapped to the player's timeline.
        run(QueueUpdateTask(QueueUpdateTask.Collector(player, queue)), ListProvider { listOf(a, b) }, b, 11)
        assertEquals(listOf(listOf(a, b), a, b, b, mapOf(a to timeline, b to timeline)),
            listOf(queue.periods, queue.playing, queue.reading, queue.current, queue.timelines))
    }

    @Test
    fun otherKindsSendKeyUp() {
        val sender = KeySender()
        // A kind with no case of its own sends the key data once, marked false and stamped with
        // the event's time of 42 rather than its down time of 1.
        run(sender, KeyData(0x70004, 0x61), KeyEvent(1, 42, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0), 12)
        assertEquals(listOf(KeyData(0x70004, 0x61, false, 42)), sender.sent)
    }
}

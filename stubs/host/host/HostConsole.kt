/*
 * The start's console, the host stand-in's part: it plays Flutter's Dart side and Android's system
 * for the app, which runs under Robolectric. main starts the camera stand-in on a free loopback
 * port, points the JVM's HTTP proxy at it and runs the console through JUnitCore. Each line of
 * standard input is a command; answers are printed once the app gives them.
 */
package host

import android.os.Looper
import camera.CameraServer
import com.weldevex.grapp.MainActivity
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostConsole {
    @Test
    fun console() {
        AppProcess.start(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val lines = LinkedBlockingQueue<String>()
        thread(isDaemon = true) {
            System.`in`.bufferedReader().forEachLine { lines.put(it) }
            lines.put(END)
        }
        println("ready")
        val pending = ArrayList<Answer>()
        var closing = Long.MAX_VALUE
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < closing) {
            val line = lines.poll(20, TimeUnit.MILLISECONDS)
            // Android's clock keeps step with the wall clock, so the app's timeouts fire on time.
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            pending.removeAll { answer -> answer.text?.also { println(it) } != null }
            if (line === END) closing = now + 70000
            if (line == null || line === END || line.isBlank()) continue
            val words = line.trim().split(Regex("\\s+"), 3)
            try {
                when (words[0]) {
                    "network" -> FlutterHost.network(activity, words[1], words.getOrNull(2))
                    "wifi" -> FlutterHost.wifi(activity, words[1] == "on")
                    "widget", "tick", "pick", "back" -> println(Launcher.handle(activity, words))
                    else -> pending += FlutterHost.send(
                        activity, words[0], words[1],
                        FlutterHost.arguments(words.getOrNull(2)?.let { JSONTokener(it).nextValue() })
                    )
                }
            } catch (e: Exception) {
                println("? $e")
            }
        }
    }

    companion object {
        private val END = String()

        @JvmStatic
        fun main(args: Array<String>) {
            val camera = CameraServer(File(args.getOrElse(0) { "target/camera" }).apply { mkdirs() })
            camera.start()
            val result = JUnitCore.runClasses(HostConsole::class.java)
            result.failures.forEach { println(it.trace) }
            camera.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

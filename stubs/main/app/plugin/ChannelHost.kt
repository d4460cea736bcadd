// Stand-in for a Flutter plugin that calls the Dart side on its method channel (null once the channel is closed).
package app.plugin

import android.util.Log
import io.flutter.plugin.common.MethodChannel

class ChannelHost(var channel: MethodChannel?) {
    /** Logs at the given android.util.Log priority. */
    fun log(message: String, level: Int) {
        Log.println(level, "ChannelHost", message)
    }
}

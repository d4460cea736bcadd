// Stand-in for the webview Flutter plugin's generated API: a WebViewClient instance, its API's registrar, and the reply callbacks.
package app.webview

import app.channel.Messenger
import app.common.MessageChannel
import app.common.MessageCodec

class ClientInstance(val api: ClientApi)

class ClientApi(val registrar: Registrar)

/** The plugin's messenger and the codec its messages use. */
class Registrar(val messenger: Messenger, private val codec: MessageCodec) {
    fun codec() = codec
}

/** Receives the outcome of a call to the Dart side. */
class ReplyCallback(val kind: Int) : (Result<Unit>) -> Unit {
    var result: Result<Unit>? = null

    override fun invoke(result: Result<Unit>) {
        this.result = result
    }
}

/** Kind 0: the reply to a call that answers nothing: an error list, an empty list, or no connection. */
class ReplyHandler(val kind: Int, private val callback: (Result<Unit>) -> Unit) : MessageChannel.Reply {
    override fun reply(reply: Any?) {
        callback(
            when {
                reply !is List<*> -> Result.failure(IllegalStateException("Unable to establish connection on channel."))
                reply.size > 1 -> Result.failure(RuntimeException("${reply[0]}: ${reply[1]}"))
                else -> Result.success(Unit)
            },
        )
    }
}

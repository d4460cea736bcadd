// Stand-in for Flutter's basic message channel: messages encoded by a codec and sent through a messenger.
package app.common

import app.channel.Messenger
import java.nio.ByteBuffer

class MessageChannel(
    private val messenger: Messenger,
    private val codec: MessageCodec,
    taskQueue: Any?,
    private val name: String,
) {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    fun send(message: Any?, reply: Reply?) {
        messenger.send(name, codec.encodeMessage(message)) { reply?.reply(codec.decodeMessage(it)) }
    }
}

interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}

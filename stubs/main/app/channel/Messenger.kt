// Stand-in for Flutter's binary messenger: sends an encoded message on a channel and hands on the encoded reply.
package app.channel

import java.nio.ByteBuffer

fun interface Messenger {
    fun send(channel: String, message: ByteBuffer?, reply: (ByteBuffer?) -> Unit)
}

// Stand-in for Flutter's key embedder responder: the key events it sends to the Dart side.
package app.keys

import app.keydata.KeyData

class KeySender {
    val sent = ArrayList<KeyData>()

    fun send(down: Boolean, physicalKey: Long, logicalKey: Long, timestamp: Long) {
        sent.add(KeyData(physicalKey, logicalKey, down, timestamp))
    }
}

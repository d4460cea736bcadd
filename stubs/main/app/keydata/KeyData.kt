// Stand-in for Flutter's KeyData: one key event as the embedder sends it to the Dart side.
package app.keydata

data class KeyData(val physicalKey: Long, val logicalKey: Long, val down: Boolean = true, val timestamp: Long = 0)

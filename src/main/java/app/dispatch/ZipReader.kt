package app.dispatch

import okio.Buffer
import okio.BufferedSource
import okio.Path
import java.io.IOException

// Reads a zip's central directory (the classpath roots of WorkerLambda 0).
object ZipReader {
    fun hex(value: Int): String = "0x" + Integer.toHexString(value)

    // Reads one central-directory file header. Where its 32-bit local header offset holds
    // 0xffffffff, the zip64 extra field (id 1) carries the real one after any 64-bit sizes.
    fun readEntry(source: BufferedSource): ZipEntry {
        val signature = source.readIntLe()
        if (signature != 0x02014b50) {
            throw IOException("bad zip: expected " + hex(0x02014b50) + " but was " + hex(signature))
        }
        // Skips the two versions, flags, method, time, date and CRC.
        source.skip(16L)
        val compressedSize = source.readIntLe().toLong() and 0xffffffffL
        val size = source.readIntLe().toLong() and 0xffffffffL
        val nameLength = source.readShortLe().toLong() and 0xffff
        var extraLength = source.readShortLe().toLong() and 0xffff
        val commentLength = source.readShortLe().toLong() and 0xffff
        // Skips the disk number and the internal and external attributes.
        source.skip(8L)
        var offset = source.readIntLe().toLong() and 0xffffffffL
        val path = source.readUtf8(nameLength)
        while (extraLength > 0L) {
            val id = source.readShortLe().toInt() and 0xffff
            val length = source.readShortLe().toLong() and 0xffff
            val field = Buffer().also { source.readFully(it, length) }
            if (id == 1) {
                if (size == 0xffffffffL) field.skip(8L)
                if (compressedSize == 0xffffffffL) field.skip(8L)
                if (offset == 0xffffffffL) offset = field.readLongLe()
            }
            extraLength -= 4L + length
        }
        source.skip(commentLength)
        return ZipEntry(path, offset)
    }

    // Each entry under its absolute path inside the archive.
    fun buildIndex(entries: List<ZipEntry>): Map<Path, ZipEntry> =
        entries.associateBy { ClasspathFileSystem.ROOT / it.path }
}

// An entry's name as stored (directories end with "/") and its local header offset.
class ZipEntry(val path: String, val offset: Long)

class EocdRecord(val commentLength: Int, val entryCount: Long, val centralDirectoryOffset: Long)

// Hands a File on to okio as a Path.
package paths

import fileio.FilePath
import okio.Path.Companion.toOkioPath
import java.io.File

object Paths {
    fun fromFile(file: File): FilePath = file.toOkioPath()
}

package app.dispatch

import fileio.FilePath
import okio.Path.Companion.toPath

// The root under which a jar's entries are indexed.
object ClasspathFileSystem {
    val ROOT: FilePath = "/".toPath()
}

package app.dispatch

import okio.Path
import okio.Path.Companion.toPath

// The root under which a jar's entries are indexed.
object ClasspathFileSystem {
    val ROOT: Path = "/".toPath()
}

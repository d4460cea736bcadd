// A read-only file system over a zip's index.
package fileio

import app.dispatch.ZipEntry
import okio.FileSystem
import okio.Path

// The archive at zipPath on fileSystem, with its regular files indexed by path.
class ZipFileSystem(val zipPath: Path, val fileSystem: FileSystem, val index: Map<Path, ZipEntry>)

// File access names handed on to okio, and a read-only file system over a zip's index.
package fileio

import app.dispatch.ZipEntry

typealias FileHandle = okio.FileHandle
typealias FilePath = okio.Path
typealias FileSystem = okio.FileSystem

object FileSystems {
    val SYSTEM: FileSystem = okio.FileSystem.SYSTEM
}

// The archive at zipPath on fileSystem, with its regular files indexed by path.
class ZipFileSystem(val zipPath: FilePath, val fileSystem: FileSystem, val index: Map<FilePath, ZipEntry>)

/*
 * Runs one of eleven zero-argument jobs on a single object, chosen by an integer selector. Most
 * jobs build one value: a SQLite helper, a view model, a version number, a file path, an array or
 * a provider name. Selector 0 lists the class loader's classpath roots, opening each jar as a
 * read-only zip file system. It finds each jar's end-of-central-directory record by scanning
 * backwards, follows the Zip64 locator when one is present, and builds an entry index from the
 * central directory.
 */
package app.dispatch

import app.widget.AlbumPickerFragment
import albumpicker.AlbumPickerFragmentHost
import albumpicker.AlbumPickerMode
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import androidx.fragment.app.commit
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.J_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldevex.grapp.R
import com.weldevex.grapp.widget.HomeWidgetConfigureActivity
import dbref.DbRefHolder
import deferred.DeferredValue
import fileio.ZipFileSystem
import filesource.FileProvider
import holders.ProviderHolder
import okio.FileHandle
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath
import okio.buffer
import pathfilter.PathFilter
import providers.ProviderWrapper
import share.ContextHolder
import slots.Slot
import sources.Source
import sqlitedb.DatabaseConfig
import sqlitedb.DatabaseHelper
import versions.VersionTriple
import windowloader.WindowLoaderHolder
import java.io.File
import java.io.IOException
import java.lang.reflect.Modifier
import java.math.BigInteger
import java.net.URI
import java.net.URL
import java.util.Collections
import kotlin.jvm.internal.Lambda

// Several zero-argument lambdas merged into one class; `selector` picks the body run on `target`.
class WorkerLambda(
    val selector: Int,
    val target: Any?,
) : Lambda<Any?>(0), kotlin.jvm.functions.Function0<Any?> {

    /**
     * Each branch casts `target` to the one type it expects, so a target of any other type fails
     * with ClassCastException. Every selector outside 0 to 9, including negative ones, falls
     * through to the last branch.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> extraRoots(target as ClassLoader)

        1 -> (target as DeferredValue).get()

        2 -> {
            val config = target as DatabaseConfig
            val context = config.context
            val helper: SQLiteOpenHelper
            // The absolute path under the no-backup directory is used only when a name is given
            // and that directory is asked for. Otherwise the name goes through as given, and a
            // null name makes SQLiteOpenHelper open an in-memory database.
            if (config.name != null && config.useNoBackupDirectory) {
                val noBackupFilesDir = context.noBackupFilesDir
                val absolutePath = File(noBackupFilesDir, config.name).absolutePath
                helper = DatabaseHelper(
                    context,
                    absolutePath,
                    DbRefHolder(29),
                    config.callback,
                    config.allowDataLossOnRecovery
                )
            } else {
                helper = DatabaseHelper(
                    context,
                    config.name,
                    DbRefHolder(29),
                    config.callback,
                    config.allowDataLossOnRecovery
                )
            }
            // Write-ahead logging is set on the helper before it is returned, whichever branch
            // built it.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }

        3 -> ProviderWrapper(target as ProviderHolder)

        4 -> {
            val factory = target as WindowLoaderHolder
            val windowExtensionsProviderClass = (factory.classLoader as ClassLoader)
                .loadClass("androidx.window.extensions.WindowExtensionsProvider")
            val getter = windowExtensionsProviderClass
                .getDeclaredMethod("getWindowExtensions")
            val windowExtensionsClass = (factory.classLoader as ClassLoader)
                .loadClass("androidx.window.extensions.WindowExtensions")

            // The result is true only if `getWindowExtensions` returns exactly the loaded
            // `WindowExtensions` class and is public. If either class or the method is missing,
            // the lookup throws rather than returning false.
            getter.returnType == windowExtensionsClass && Modifier.isPublic(getter.modifiers)
        }

        5 -> {
            val version = target as VersionTriple
            // The major number ends up shifted left by 64 bits and the minor by 32. For example,
            // 1.2.3 gives 1·2^64 + 2·2^32 + 3, so versions compare in the same order as their
            // numbers.
            BigInteger.valueOf(version.major.toLong()).shiftLeft(32)
                .or(BigInteger.valueOf(version.minor.toLong())).shiftLeft(32)
                .or(BigInteger.valueOf(version.patch.toLong()))
        }

        6 -> {
            val file = (target as FileProvider).provide() as File
            val name = file.name
            // The text after the last dot must be exactly `preferences_pb`. A name with no dot
            // yields the empty default, so it is rejected too; "settings.preferences_pb" passes.
            if (name.substringAfterLast('.', "") != "preferences_pb") {
                throw IllegalStateException(
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                )
            }
            file.absoluteFile.toOkioPath()
        }

        7 -> {
            val owner = target as ViewModelStoreOwner
            val store = owner.viewModelStore
            val defaultCreationExtras =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
                else CreationExtras.Empty
            val viewModels = store
            // Looks up the shared saved-state view model under its fixed key. A fresh one is
            // created only if nothing is stored there or the stored object is not a `J_2`.
            var viewModel = viewModels["androidx.lifecycle.internal.SavedStateHandlesVM"] as ViewModel?
            if (!J_2::class.java.isInstance(viewModel)) {
                val extras = MutableCreationExtras(defaultCreationExtras)
                extras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] =
                    "androidx.lifecycle.internal.SavedStateHandlesVM"
                try {
                    viewModel = J_2()
                } catch (e: AbstractMethodError) {
                    throw UnsupportedOperationException(
                        "Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method."
                    )
                }
                // Storing the new instance means later calls on the same store get the same object
                // back.
                viewModels.put("androidx.lifecycle.internal.SavedStateHandlesVM", viewModel)
            }
            viewModel as J_2
        }

        8 -> {
            // If the host is not a `HomeWidgetConfigureActivity`, the safe cast gives null and
            // nothing happens, though the branch still returns Unit.
            val host = (target as AlbumPickerFragmentHost).host() as? HomeWidgetConfigureActivity
            host?.let {
                val albums = host.albumList
                val fragment = AlbumPickerFragment()
                val bundle = Bundle()
                // The album list is copied into an ArrayList before it goes into the fragment's
                // arguments.
                bundle.putParcelableArrayList("arg_album_list", ArrayList(albums))
                fragment.arguments = bundle
                it.supportFragmentManager.commit {
                    replace(
                        R.id.fragment_container,
                        fragment,
                        "SelectAlbumFragment"
                    )
                }
                host.pickerMode = AlbumPickerMode.SelectAlbum
                // The picker mode and the action bar title are changed only after the fragment
                // transaction has been committed.
                host.supportActionBar?.setTitle(R.string.select_an_album_title)
            }
            Unit
        }

        // The new array has one null slot for each element of the source array, so an empty source
        // array gives an empty result.
        9 -> arrayOfNulls<Slot>((target as Array<Source>).size)

        else -> (target as ContextHolder).context().packageName + ".flutter.share_provider"
    }

    private companion object {
        // Classpath roots: plain directories, then jar files found through their manifests.
        fun extraRoots(classLoader: ClassLoader): List<Pair<Any, Path>> {
            // Directory roots are collected first and jar roots after them, so the returned list
            // keeps that order.
            val dirRoots = mutableListOf<Pair<Any, Path>>()
            for (dir in Collections.list(classLoader.getResources(""))) {
                // Only `file:` URLs can become local paths, so other kinds of resource URLs are
                // skipped.
                if (dir.protocol != "file") continue
                dirRoots += Pair(FileSystem.SYSTEM, File(dir.toURI()).toOkioPath())
            }
            val manifestRoots = mutableListOf<Pair<Any, Path>>()
            for (zip in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                // A manifest that does not point into a local jar yields null, and the `continue`
                // skips it.
                manifestRoots += manifestRoot(zip) ?: continue
            }
            return dirRoots + manifestRoots
        }

        private fun manifestRoot(manifestUrl: URL): Pair<Any, Path>? {
            val u = manifestUrl.toString()
            if (!u.startsWith("jar:file:")) return null

            // For example, "jar:file:/libs/a.jar!/META-INF/MANIFEST.MF" becomes "file:/libs/a.jar"
            // once the "jar:" prefix and everything from the last '!' are removed.
            val zipEnd = u.length - 1
            val bang = u.lastIndexOf("!", zipEnd)
            if (bang == -1) return null

            val zipUrl = u.substring("jar:".length, bang)
            val zipPath = File(URI.create(zipUrl)).toOkioPath()
            val fileSystem = FileSystem.SYSTEM

            // The file handle is closed once the zip index has been read, so the returned file
            // system does not hold that handle.
            val zipFileSystem = fileSystem.openReadOnly(zipPath).use { readZipRoot(it, zipPath, fileSystem) }
            return Pair(zipFileSystem, ClasspathFileSystem.ROOT)
        }

        private fun readZipRoot(handle: FileHandle, zipPath: Path, fileSystem: FileSystem): ZipFileSystem {
            // The fixed part of the end-of-central-directory record is 22 bytes, so the last place
            // its signature can start is 22 bytes before the end. Anything smaller cannot be a
            // zip.
            var commentStart = handle.size() - 22L
            if (commentStart < 0L) throw IOException("not a zip: size=${handle.size()}")
            // A zip comment is at most 65535 bytes, which bounds how far back the signature scan
            // may go before giving up.
            val earliestComment = maxOf(commentStart - 65536L, 0L)

            var commentLength = 0
            lateinit var record: EocdRecord
            while (true) {
                val s = handle.source(commentStart).buffer()
                try {
                    // End of central directory record signature.
                    if (s.readIntLe() == 0x06054b50) {
                        val disk = s.readShortLe().toInt() and 0xffff
                        val centralDirDisk = s.readShortLe().toInt() and 0xffff
                        // Both counts are unsigned 16-bit values. If they differ, or either disk
                        // number is non-zero, the archive spans several disks and is rejected.
                        val entryCount = (s.readShortLe().toInt() and 0xffff).toLong()
                        val diskEntries = (s.readShortLe().toInt() and 0xffff).toLong()

                        if (entryCount != diskEntries || disk != 0 || centralDirDisk != 0)
                            throw IOException("unsupported zip: spanned")

                        // Skips the 4-byte central directory size, which is not needed here.
                        s.skip(4L)
                        val centralDirOffset = s.readIntLe().toLong() and 0xffffffffL
                        commentLength = s.readShortLe().toInt() and 0xffff
                        record = EocdRecord(commentLength, entryCount, centralDirOffset)
                        // The comment is read and discarded; only its length is kept in the
                        // record.
                        s.readUtf8(commentLength.toLong())
                        break
                    }
                } finally {
                    s.close()
                }

                // After a miss, the scan moves back one byte and tries again at that offset.
                if (--commentStart < earliestComment)
                    throw IOException("not a zip: end of central directory signature not found")
            }

            // The Zip64 locator, when present, sits in the 20 bytes just before the
            // end-of-central-directory record.
            val zip64LocatorOffset = commentStart - 20
            if (zip64LocatorOffset > 0L) {
                handle.source(zip64LocatorOffset).buffer().use { locator ->
                    // Zip64 end of central directory locator signature.
                    if (locator.readIntLe() == 0x07064b50) {
                        val locatorDisk = locator.readIntLe()
                        val zip64RecordOffset = locator.readLongLe()
                        // The total disk count must be 1 and the locator's disk must be 0,
                        // otherwise the archive is rejected as spanned.
                        if (locator.readIntLe() != 1 || locatorDisk != 0)
                            throw IOException("unsupported zip: spanned")
                        handle.source(zip64RecordOffset).buffer().use { zip64 ->
                            val signature = zip64.readIntLe()
                            if (signature != 0x06064b50) {
                                throw IOException(
                                    "bad zip: expected " + ZipReader.hex(0x06064b50) +
                                        " but was " + ZipReader.hex(signature)
                                )
                            }
                            // Skips the record's 8-byte size and its two 2-byte version fields to
                            // reach the disk numbers.
                            zip64.skip(12L)
                            val disk = zip64.readIntLe()
                            val centralDirDisk = zip64.readIntLe()
                            val entryCount = zip64.readLongLe()
                            if (entryCount != zip64.readLongLe() || disk != 0 || centralDirDisk != 0)
                                throw IOException("unsupported zip: spanned")
                            zip64.skip(8L)
                            val centralDirOffset = zip64.readLongLe()
                            // The Zip64 record's 64-bit entry count and offset replace the 16- and
                            // 32-bit values read earlier, while the comment length found earlier
                            // is kept.
                            record = EocdRecord(commentLength, entryCount, centralDirOffset)
                        }
                    }
                }
            }

            val centralDirOffset = record.centralDirectoryOffset
            val zeDisk = ArrayList<ZipEntry>()
            handle.source(centralDirOffset).buffer().use { reader ->
                val entryCount = record.entryCount
                for (i in 0L until entryCount) {
                    val ze = ZipReader.readEntry(reader)
                    // A local header at or past the start of the central directory cannot be
                    // valid, so the whole archive is rejected.
                    if (ze.offset >= centralDirOffset)
                        throw IOException("bad zip: local file header offset >= central directory offset")
                    // Only entries whose path passes `PathFilter.isRegularFile` go into the index;
                    // the others are read and dropped.
                    if (PathFilter.isRegularFile(ze.path))
                        zeDisk += ze
                }
            }
            return ZipFileSystem(zipPath, fileSystem, ZipReader.buildIndex(zeDisk))
        }
    }
}

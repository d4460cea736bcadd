/*
 * Exercises WorkerLambda selector by selector under Robolectric. Selector 0 turns a class loader's
 * resource URLs into file-system roots, indexing jars through ZipReader; the others build or
 * resolve one value from the target they get. Each test calls invoke directly and checks the
 * returned object, or the state left in a store, file or database.
 */
package app.dispatch

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import deferred.DeferredValue
import fileio.ZipFileSystem
import filesource.FileProvider
import holders.ProviderHolder
import okio.Buffer
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import okio.Path.Companion.toPath
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import providers.ProviderWrapper
import share.ContextHolder
import slots.Slot
import sources.Source
import sqlitedb.DatabaseCallback
import sqlitedb.DatabaseConfig
import versions.VersionTriple
import windowloader.WindowLoaderHolder
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.URL
import java.net.URLClassLoader
import java.nio.file.Files
import java.util.Collections
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.ZipEntry

@RunWith(RobolectricTestRunner::class)
class WorkerLambdaTest {
    /**
     * A new temporary directory per test instance holds the jars the tests write.
     */
    private val tmp = Files.createTempDirectory("wl").toFile()
    private val app get() = RuntimeEnvironment.getApplication()
    private fun run(selector: Int, target: Any?) = WorkerLambda(selector, target).invoke()

    // Roots of a loader whose only manifest is in a jar with these bytes.
    private fun jarRoots(bytes: ByteArray): List<*> {
        val jar = File(tmp, "x.jar").apply { writeBytes(bytes) }
        // A loader with no parent that returns nothing for the empty resource name and the
        // manifest URL inside the written jar for every other name.
        return run(0, object : ClassLoader(null) {
            override fun getResources(name: String) = Collections.enumeration(
                if (name == "") emptyList() else listOf(URL("jar:${jar.toURI()}!/META-INF/MANIFEST.MF")))
        }) as List<*>
    }

    @Test fun classpathRootsIndexJarsAndRejectOthers() {
        val jar = File(tmp, "a.jar")
        // The jar holds the manifest, a directory entry a/ and a one-byte file a/b.txt.
        JarOutputStream(jar.outputStream(), Manifest()).use {
            it.putNextEntry(ZipEntry("a/")); it.putNextEntry(ZipEntry("a/b.txt")); it.write(1)
        }
        val roots = run(0, URLClassLoader(arrayOf(tmp.toURI().toURL(), jar.toURI().toURL()), null)) as List<*>
        // The directory URL becomes a plain SYSTEM path, while the jar becomes a zip file system
        // paired with its root.
        assertEquals(listOf(FileSystem.SYSTEM to tmp.toOkioPath(), roots[1]), roots)
        val (zip, root) = roots[1] as Pair<*, *>
        assertEquals(ClasspathFileSystem.ROOT, root)
        val index = (zip as ZipFileSystem).index
        // Only regular files are indexed; the a/ directory entry is absent.
        assertEquals(setOf("/META-INF/MANIFEST.MF".toPath(), "/a/b.txt".toPath()), index.keys)
        // Every indexed offset must land on a local file header signature in the jar's bytes.
        for (e in index.values) assertEquals(0x04034b50, FileSystem.SYSTEM.read(zip.zipPath) { skip(e.offset); readIntLe() })

        // Zip64: the end records and the entry's offset are in the zip64 fields.
        val name = "META-INF/MANIFEST.MF"
        // A local header of 4+22+4+20 = 50 bytes puts the central directory at 50. It runs 78
        // bytes, with an all-ones offset and a zip64 extra field carrying 0, so the zip64 end
        // record sits at 128, where the locator points. The classic end record holds all ones for
        // its count and directory offset.
        val z64 = Buffer().writeIntLe(0x04034b50).write(ByteArray(22)).writeShortLe(20).writeShortLe(0).writeUtf8(name)
            .writeIntLe(0x02014b50).write(ByteArray(24)).writeShortLe(20).writeShortLe(12).write(ByteArray(10))
            .writeIntLe(-1).writeUtf8(name).writeShortLe(1).writeShortLe(8).writeLongLe(0)
            .writeIntLe(0x06064b50).writeLongLe(44).writeIntLe(0).writeLongLe(0).writeLongLe(1).writeLongLe(1)
            .writeLongLe(78).writeLongLe(50)
            .writeIntLe(0x07064b50).writeIntLe(0).writeLongLe(128).writeIntLe(1)
            .writeIntLe(0x06054b50).writeIntLe(0).writeIntLe(-1).writeIntLe(78).writeIntLe(-1).writeShortLe(0)
        val index64 = ((jarRoots(z64.readByteArray())[0] as Pair<*, *>).first as ZipFileSystem).index
        // The offset comes from the zip64 extra field, 0, not from the stored all-ones value.
        assertEquals(0L, index64["/$name".toPath()]!!.offset)

        // Thirty zero bytes carry no end record signature; an end record whose disk number is 1 is
        // rejected as spanned.
        for ((bytes, message) in listOf(
            ByteArray(30) to "not a zip: end of central directory signature not found",
            Buffer().writeIntLe(0x06054b50).writeShortLe(1).write(ByteArray(16)).readByteArray() to "unsupported zip: spanned",
        )) assertEquals(message, assertThrows(IOException::class.java) { jarRoots(bytes) }.message)
    }

    @Test fun smallSelectors() {
        // Selector 1 returns the deferred value's content.
        assertEquals("v", run(1, DeferredValue { "v" }))
        val holder = ProviderHolder()
        // Selector 3 wraps the very holder it was given.
        assertSame(holder, (run(3, holder) as ProviderWrapper).holder)
        // Selector 5 packs the triple as 1·2^64 + 2·2^32 + 3, each part 32 bits above the next.
        assertEquals(BigInteger.ONE.shiftLeft(64) + BigInteger.valueOf(2L shl 32) + BigInteger.valueOf(3),
            run(5, VersionTriple(1, 2, 3)))
        // Selector 9 returns an array of Slot with one entry per source, every entry null.
        val slots = run(9, arrayOf(Source(), Source())) as Array<*>
        assertEquals(listOf(null, null), slots.toList())
        assertEquals(Slot::class.java, slots.javaClass.componentType)
        // Selector 10 appends .flutter.share_provider to the context's package name.
        assertEquals("${app.packageName}.flutter.share_provider", run(10, ContextHolder { app }))
    }

    @Test fun databaseFileInNoBackupDirPlainNameOrMemory() {
        val callback = object : DatabaseCallback(1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL("create table t(x)")
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // A name with noBackup true puts the file in noBackupFilesDir, a name with false uses the
        // usual database path, and a null name opens an in-memory database.
        for ((name, noBackup, path) in listOf(
            Triple("n.db", true, File(app.noBackupFilesDir, "n.db").absolutePath),
            Triple("p.db", false, app.getDatabasePath("p.db").path),
            Triple(null, true, ":memory:"),
        )) {
            // Write-ahead logging is requested only for the file-backed cases, and the assertion
            // checks that the helper applies the flag either way.
            val wal = name != null
            val helper = run(2, DatabaseConfig(app, name, noBackup, callback, false, wal)) as SQLiteOpenHelper
            val db = helper.writableDatabase
            // A count of zero shows onCreate ran and created table t.
            assertEquals(0L, db.compileStatement("select count(*) from t").simpleQueryForLong())
            assertEquals(path, db.path)
            assertEquals(wal, db.isWriteAheadLoggingEnabled)
        }
    }

    class Ext
    class Public { fun getWindowExtensions() = Ext() }
    class Private { private fun getWindowExtensions() = Ext() }
    class OtherType { fun getWindowExtensions() = Any() }

    @Test fun windowExtensionsNeedPublicGetterOfTheExtensionsClass() {
        // The loader answers any name ending in Provider with the given class, and every other
        // name with Ext.
        fun check(provider: Class<*>) = run(4, WindowLoaderHolder(object : ClassLoader(null) {
            override fun loadClass(name: String) = if (name.endsWith("Provider")) provider else Ext::class.java
        }))
        // Only the public getter that returns the extensions class yields true.
        assertEquals(listOf(true, false, false), listOf(Public::class.java, Private::class.java, OtherType::class.java).map(::check))
        // A class with no getWindowExtensions method at all makes selector 4 throw.
        assertThrows(NoSuchMethodException::class.java) { check(Ext::class.java) }
    }

    @Test fun preferencesFileMustEndInPreferencesPb() {
        val file = File("d/s.preferences_pb")
        // Selector 6 returns the absolute path as an okio Path when the name ends in
        // .preferences_pb.
        assertEquals(file.absoluteFile.toOkioPath(), run(6, FileProvider { file }))
        // Any other extension throws IllegalStateException.
        val e = assertThrows(IllegalStateException::class.java) { run(6, FileProvider { File("s.pb") }) }
        assertTrue(e.message!!.startsWith("File extension for file: s.pb"))
    }

    @Test fun savedStateHandlesVmCreatedOnceAndReplacesOtherEntry() {
        val store = ViewModelStore()
        val owner = object : ViewModelStoreOwner { override val viewModelStore = store }
        var cleared = false
        // Seeds the store with some other ViewModel under the SavedStateHandlesVM key.
        store.put("androidx.lifecycle.internal.SavedStateHandlesVM", object : ViewModel() { override fun onCleared() { cleared = true } })
        val vm = run(7, owner)
        // Selector 7 puts its own model under that key, and ViewModelStore.put clears the model it
        // replaces.
        assertTrue(cleared)
        assertSame(vm, store.get("androidx.lifecycle.internal.SavedStateHandlesVM"))
        // A second call returns the stored instance rather than creating another.
        assertSame(vm, run(7, owner))
    }
}

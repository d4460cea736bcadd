// Stands in for the SQLite support library's open-helper configuration, callback and framework helper.
package sqlitedb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import dbref.DbRefHolder

/**
 * Only create and upgrade hooks here; the library's callback also has configure, downgrade, open
 * and corruption hooks.
 */
abstract class DatabaseCallback(val version: Int) {
    abstract fun onCreate(db: SQLiteDatabase)
    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}

class DatabaseConfig(
    val context: Context,
    val name: String?,
    val useNoBackupDirectory: Boolean,
    val callback: DatabaseCallback,
    val allowDataLossOnRecovery: Boolean,
    val writeAheadLoggingEnabled: Boolean,
)

// A null name gives an in-memory database.
class DatabaseHelper(
    context: Context,
    name: String?,
    val dbRef: DbRefHolder,
    val callback: DatabaseCallback,
    val allowDataLossOnRecovery: Boolean,
) : SQLiteOpenHelper(context, name, null, callback.version) {
    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        callback.onUpgrade(db, oldVersion, newVersion)
}

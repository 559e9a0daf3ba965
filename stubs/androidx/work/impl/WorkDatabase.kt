// Stand-in for the Room database of androidx.work (WorkDatabase and its generated
// WorkDatabase_Impl): a plain SQLite database holding the Preference table.
package androidx.work.impl

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import room.RoomQuery

abstract class WorkDatabase(@JvmField protected val db: SQLiteDatabase) {
  /** Main-thread check: queries are allowed on any thread here. */
  fun b() {}

  fun c() = db.beginTransaction()

  fun o() = db.setTransactionSuccessful()

  fun k() = db.endTransaction()

  fun m(query: RoomQuery): Cursor = db.rawQuery(query.sql, query.args)

  fun execute(sql: String, args: Array<Any?>) = db.execSQL(sql, args)
}

class WorkDatabase_Impl(db: SQLiteDatabase) : WorkDatabase(db) {
  init {
    db.execSQL("CREATE TABLE IF NOT EXISTS Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)")
  }
}

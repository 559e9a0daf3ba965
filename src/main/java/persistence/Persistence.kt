/*
 * Stores bundle data in SQLite. SqlStore creates the bundles and named_queries tables when it is
 * built, and execute runs a write with bound arguments. query returns a Query that binds string
 * arguments and hands the first result row to a row mapper.
 */
package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import bundle.BundleInfo
import bundle.SavedQuery
import java.util.function.Function

interface BundleStore {
  fun saveBundleMetadata(metadata: BundleInfo)

  fun getBundleMetadata(bundleId: String): BundleInfo?

  fun saveNamedQuery(query: SavedQuery)

  fun getNamedQuery(name: String): SavedQuery?
}

class SqlStore(private val db: SQLiteDatabase) {
  init {
    db.execSQL("CREATE TABLE IF NOT EXISTS bundles (bundle_id TEXT PRIMARY KEY, schema_version INTEGER, create_time_seconds INTEGER, create_time_nanos INTEGER, total_documents INTEGER, total_bytes INTEGER)")
    db.execSQL("CREATE TABLE IF NOT EXISTS named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)")
  }

  fun execute(sql: String, args: Array<Any?>) = db.execSQL(sql, args)

  fun query(sql: String) = Query(db, sql)

  class Query(private val db: SQLiteDatabase, private val sql: String) {
    private var args = emptyArray<String>()

    // Each argument becomes its toString text, so a null is bound as the string "null"; a later
    // bind replaces the earlier arguments.
    fun bind(vararg args: Any?) = apply { this.args = args.map { it.toString() }.toTypedArray() }

    /** What [reader] makes of the first row, or null when there is none. */
    fun firstValue(reader: Function<Cursor, Any?>): Any? = db.rawQuery(sql, args).use { if (it.moveToFirst()) reader.apply(it) else null }
  }
}

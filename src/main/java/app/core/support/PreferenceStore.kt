/*
 * Writes each entry's key and nullable long value to the Preference table with INSERT OR REPLACE,
 * so a conflicting row is replaced.
 */
package app.core.support

import androidx.work.impl.WorkDatabase

class PreferenceEntry(@JvmField val key: String, @JvmField val value: Long?)

class PreferenceStore(private val database: WorkDatabase, @JvmField val kind: Int) {
  fun insert(entry: PreferenceEntry) {
    database.execute("INSERT OR REPLACE INTO Preference (`key`, long_value) VALUES (?, ?)", arrayOf(entry.key, entry.value))
  }
}

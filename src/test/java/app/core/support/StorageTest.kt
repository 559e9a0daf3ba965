package app.core.support

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.work.impl.WorkDatabase_Impl
import common.ValueCodec
import java.io.File
import java.nio.file.Files
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
  private val dir = Files.createTempDirectory("values").toFile()

  private val text = object : ValueCodec {
    override fun encode(value: Any?) = (value as String).toByteArray()

    override fun decode(data: ByteArray) = String(data)
  }

  private fun holder(file: File, name: String = "greeting", version: Int = 1) = MultiRoleHolder(file, name, version, text)

  @Test
  fun valueFileWritesAndReadsBack() {
    val holder = holder(File(dir, "new/folder/value"))
    holder.writeToFile("hello")
    assertEquals("hello", holder.readFromFile())
    holder.writeToFile("again")
    assertEquals("again", holder.readFromFile())
  }

  @Test
  fun unreadableValueFilesReadAsNullAndAreDeleted() {
    val missing = File(dir, "missing")
    assertNull(holder(missing).readFromFile())
    assertFalse(missing.exists())
    val file = File(dir, "value")
    for (reader in listOf(holder(file, version = 2), holder(file, name = "other"))) {
      holder(file).writeToFile("hello")
      assertNull(reader.readFromFile())
      assertFalse(file.exists())
    }
    file.writeBytes(byteArrayOf(1, 2, 3))
    assertNull(holder(file).readFromFile())
    assertFalse(file.exists())
    holder(file).writeToFile(42)
    assertFalse(file.exists())
  }

  @Test
  fun preferencesAreStoredAndReplaced() {
    val db = SQLiteDatabase.create(null)
    val holder = MultiRoleHolder(WorkDatabase_Impl(db))
    holder.insertRecord(PreferenceEntry("last_cancel_all_time_ms", 42))
    assertEquals(42L, holder.getLongPreference("last_cancel_all_time_ms"))
    holder.insertRecord(PreferenceEntry("last_cancel_all_time_ms", 43))
    assertEquals(43L, holder.getLongPreference("last_cancel_all_time_ms"))
    assertNull(holder.getLongPreference("unknown"))
    holder.insertRecord(PreferenceEntry("empty", null))
    assertNull(holder.getLongPreference("empty"))
  }

  @Test
  fun failedInsertLeavesTableAsItWas() {
    val db = SQLiteDatabase.create(null)
    val holder = MultiRoleHolder(WorkDatabase_Impl(db))
    holder.insertRecord(PreferenceEntry("key", 1))
    db.execSQL("CREATE TRIGGER no_negative BEFORE INSERT ON Preference WHEN NEW.long_value < 0 BEGIN SELECT RAISE(ABORT, 'negative'); END")
    assertThrows(SQLiteException::class.java) { holder.insertRecord(PreferenceEntry("key", -1)) }
    assertFalse(db.inTransaction())
    assertEquals(1L, holder.getLongPreference("key"))
  }
}

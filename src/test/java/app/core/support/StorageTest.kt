/*
 * Covers MultiRoleHolder's storage roles: a versioned value file encoded by a ValueCodec, a
 * Preference table on a SQLite database, and a bundle cache over SqlStore that keeps bundle
 * metadata and named queries. Each test instance gets a fresh in-memory database and a new temp
 * directory, so no state carries between tests.
 */
package app.core.support

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.work.impl.WorkDatabase_Impl
import bundle.BundleInfo
import bundle.BundledQuery
import bundle.QueryTarget
import bundle.SavedQuery
import bundle.SnapshotVersion
import bundle.Timestamp
import bundleproto.BundledQueryProto
import common.ValueCodec
import handlers.CallHandler
import java.io.File
import java.nio.file.Files
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import persistence.SqlStore

@RunWith(RobolectricTestRunner::class)
class StorageTest {
  /**
   * A null path gives an in-memory database.
   */
  private val db = SQLiteDatabase.create(null)
  private val cache = MultiRoleHolder(16, SqlStore(db), CallHandler(QuerySerializer("projects/p/databases/d"), 16))
  private val dir = Files.createTempDirectory("values").toFile()

  private val text = object : ValueCodec {
    // The cast means any non-String value fails to encode.
    override fun encode(value: Any?) = (value as String).toByteArray()
    override fun decode(data: ByteArray) = String(data)
  }

  /**
   * The version is stored with the value, and reading with a different version rejects the file.
   */
  private fun holder(file: File, version: Int = 1) = MultiRoleHolder(file, "greeting", version, text)

  @Test
  fun valueFileWritesAndReadsBack() {
    // Missing parent folders are created on write.
    val holder = holder(File(dir, "new/folder/value"))
    holder.writeToFile("hello")
    assertEquals("hello", holder.readFromFile())
    holder.writeToFile("again")
    assertEquals("again", holder.readFromFile())
  }

  @Test
  fun unreadableValueFilesReadAsNullAndAreDeleted() {
    val missing = File(dir, "missing")
    // Each unreadable case returns null and deletes the file: a missing file, version 2 reading a
    // version 1 file, and bytes the holder cannot parse.
    assertNull(holder(missing).readFromFile())
    assertFalse(missing.exists())
    val file = File(dir, "value")
    holder(file).writeToFile("hello")
    assertNull(holder(file, version = 2).readFromFile())
    assertFalse(file.exists())
    file.writeBytes(byteArrayOf(1, 2, 3))
    assertNull(holder(file).readFromFile())
    assertFalse(file.exists())
    // Encoding 42 fails in the codec, but the failure does not escape writeToFile, and no file is
    // left behind.
    holder(file).writeToFile(42)
    assertFalse(file.exists())
  }

  @Test
  fun preferencesAreStoredAndReplaced() {
    val holder = MultiRoleHolder(WorkDatabase_Impl(db))
    holder.insertRecord(PreferenceEntry("last_cancel_all_time_ms", 42))
    assertEquals(42L, holder.getLongPreference("last_cancel_all_time_ms"))
    // A second insert with the same key replaces the row through the primary key.
    holder.insertRecord(PreferenceEntry("last_cancel_all_time_ms", 43))
    assertEquals(43L, holder.getLongPreference("last_cancel_all_time_ms"))
    assertNull(holder.getLongPreference("unknown"))
    holder.insertRecord(PreferenceEntry("empty", null))
    // A stored null and an unknown key both read as null.
    assertNull(holder.getLongPreference("empty"))
  }

  @Test
  fun failedInsertLeavesTableAsItWas() {
    val holder = MultiRoleHolder(WorkDatabase_Impl(db))
    holder.insertRecord(PreferenceEntry("key", 1))
    // The trigger aborts any insert with a negative value, so the holder's insert fails partway
    // through.
    db.execSQL("CREATE TRIGGER no_negative BEFORE INSERT ON Preference WHEN NEW.long_value < 0 BEGIN SELECT RAISE(ABORT, 'negative'); END")
    assertThrows(SQLiteException::class.java) { holder.insertRecord(PreferenceEntry("key", -1)) }
    // The transaction is ended even on failure, and the earlier row is left untouched.
    assertFalse(db.inTransaction())
    assertEquals(1L, holder.getLongPreference("key"))
  }

  private fun query(limitType: Int) =
    SavedQuery("latest", BundledQuery(QueryTarget("rooms/r1/messages", "order by sent"), limitType), SnapshotVersion(Timestamp(1700000100, 7)))

  @Test
  fun bundleMetadataIsSavedAndReplaced() {
    val bundle = BundleInfo("b1", 1, SnapshotVersion(Timestamp(1700000000, 5)), 3, 1024)
    cache.saveBundleMetadata(bundle)
    assertEquals(bundle, cache.getBundleMetadata("b1"))
    // Saving again under the same id replaces the stored metadata.
    cache.saveBundleMetadata(bundle.copy(totalDocuments = 4))
    assertEquals(4, cache.getBundleMetadata("b1")!!.totalDocuments)
    assertNull(cache.getBundleMetadata("b2"))
  }

  @Test
  fun namedQueryIsSavedWithItsMessage() {
    for (limitType in listOf(2, 1)) {
      // Both limit types round-trip, and the second save replaces the first under the same name.
      cache.saveNamedQuery(query(limitType))
      assertEquals(query(limitType), cache.getNamedQuery("latest"))
    }
    assertNull(cache.getNamedQuery("oldest"))
    val blob = db.rawQuery("SELECT bundled_query_proto FROM named_queries", null).use { it.moveToFirst(); it.getBlob(0) }
    val message = BundledQueryProto.parseFrom(blob)
    // The stored parent joins the serializer's database path, "/documents/" and the query's
    // collection path.
    assertEquals("projects/p/databases/d/documents/rooms/r1/messages", message.parent)
    // Reserializing the parsed message gives the same bytes, so the stored blob is exactly that
    // message's serialized form.
    assertArrayEquals(blob, message.toByteArray())
  }
}

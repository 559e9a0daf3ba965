package app.core.support

import android.database.sqlite.SQLiteDatabase
import bundle.BundleInfo
import bundle.BundledQuery
import bundle.QueryTarget
import bundle.SavedQuery
import bundle.SnapshotVersion
import bundle.Timestamp
import bundleproto.BundledQueryProto
import handlers.CallHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import persistence.SqlStore

@RunWith(RobolectricTestRunner::class)
class BundleCacheTest {
  private val db = SQLiteDatabase.create(null)
  private val holder = MultiRoleHolder(16, SqlStore(db), CallHandler(QuerySerializer("projects/p/databases/d"), 16))

  private fun query(limitType: Int) =
    SavedQuery("latest", BundledQuery(QueryTarget("rooms/r1/messages", "order by sent"), limitType), SnapshotVersion(Timestamp(1700000100, 7)))

  @Test
  fun bundleMetadataIsSavedAndReplaced() {
    val bundle = BundleInfo("b1", 1, SnapshotVersion(Timestamp(1700000000, 5)), 3, 1024)
    holder.saveBundleMetadata(bundle)
    assertEquals(bundle, holder.getBundleMetadata("b1"))
    holder.saveBundleMetadata(bundle.copy(totalDocuments = 4))
    assertEquals(4, holder.getBundleMetadata("b1")!!.totalDocuments)
    assertNull(holder.getBundleMetadata("b2"))
  }

  @Test
  fun namedQueryIsSavedWithItsMessage() {
    for (limitType in listOf(2, 1)) {
      holder.saveNamedQuery(query(limitType))
      assertEquals(query(limitType), holder.getNamedQuery("latest"))
    }
    assertNull(holder.getNamedQuery("oldest"))
    val blob = db.rawQuery("SELECT bundled_query_proto FROM named_queries", null).use { it.moveToFirst(); it.getBlob(0) }
    val message = BundledQueryProto.parseFrom(blob)
    assertEquals("projects/p/databases/d/documents/rooms/r1/messages", message.parent)
    assertArrayEquals(blob, message.d())
  }
}

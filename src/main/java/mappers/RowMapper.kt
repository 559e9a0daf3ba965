/*
 * Maps a bundles row to BundleInfo for a fixed id, reading columns 0 to 4 as schema version,
 * create seconds, create nanos, documents and bytes.
 */
package mappers

import android.database.Cursor
import bundle.BundleInfo
import bundle.SnapshotVersion
import bundle.Timestamp
import java.util.function.Function

class RowMapper(private val bundleId: String, @JvmField val kind: Int) : Function<Cursor, Any?> {
  override fun apply(row: Cursor) =
    BundleInfo(bundleId, row.getInt(0), SnapshotVersion(Timestamp(row.getLong(1), row.getInt(2))), row.getInt(3), row.getLong(4))
}

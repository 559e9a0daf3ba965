/*
 * Builds a SavedQuery from one result row. Columns 0 and 1 give the read time's seconds and nanos.
 * Column 2's blob is parsed by BundledQueryProto and decoded by the serializer.
 */
package queryrows

import android.database.Cursor
import app.core.support.MultiRoleHolder
import app.core.support.QuerySerializer
import bundle.SavedQuery
import bundle.SnapshotVersion
import bundle.Timestamp
import bundleproto.BundledQueryProto
import handlers.CallHandler
import java.util.function.Function

/** Reads a `named_queries` row into a saved query, decoding it with the holder's serializer. */
class RowCallback(private val name: String, @JvmField val kind: Int, private val holder: MultiRoleHolder) : Function<Cursor, Any?> {
  override fun apply(row: Cursor): Any? {
    // The holder's second must be a CallHandler whose delegate is a QuerySerializer, or the cast
    // throws.
    val serializer = (holder.second as CallHandler).delegate as QuerySerializer
    val query = serializer.decodeBundledQuery(BundledQueryProto.parseFrom(row.getBlob(2)))
    return SavedQuery(name, query, SnapshotVersion(Timestamp(row.getLong(0), row.getInt(1))))
  }
}

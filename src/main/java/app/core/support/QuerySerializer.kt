/*
 * Converts between query targets and their encoded form: encoding puts the database's documents
 * prefix before the path, and decoding strips it and maps the limit enum to 1 or 2.
 */
package app.core.support

import bundle.BundledQuery
import bundle.QueryTarget
import bundleproto.BundledQueryProto
import bundleproto.QueryLimit

/** Encodes query targets under the resource name of [databaseName], and decodes them back. */
class QuerySerializer(databaseName: String) {
  private val prefix = "$databaseName/documents/"

  fun encodeTarget(target: QueryTarget) = EncodedTarget(prefix + target.path, target.query)

  /**
   * A parent that lacks the prefix is kept whole, and any limit but FIRST becomes 2.
   */
  fun decodeBundledQuery(proto: BundledQueryProto) =
    BundledQuery(QueryTarget(proto.parent.removePrefix(prefix), proto.structuredQuery), if (proto.limitType == QueryLimit.FIRST) 1 else 2)
}

class EncodedTarget(private val parent: String, private val structuredQuery: String) {
  fun getParent() = parent

  fun getStructuredQuery() = structuredQuery
}

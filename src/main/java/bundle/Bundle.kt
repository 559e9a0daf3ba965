package bundle

/**
 * Data classes compare by value, so equal seconds and nanos mean equal timestamps.
 */
data class Timestamp(val seconds: Long, val nanos: Int)

data class SnapshotVersion(val timestamp: Timestamp)

data class BundleInfo(val bundleId: String, val schemaVersion: Int, val createTime: SnapshotVersion, val totalDocuments: Int, val totalBytes: Long)

data class QueryTarget(val path: String, val query: String)

/** [limitType] is 1 to limit to the first results, 2 to the last. */
data class BundledQuery(val target: QueryTarget, val limitType: Int)

data class SavedQuery(val name: String, val bundledQuery: BundledQuery, val readTime: SnapshotVersion)

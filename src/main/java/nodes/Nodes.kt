package nodes

import app.core.support.MultiRoleHolder
import hashing.SplitStrategy
import java.security.MessageDigest
import java.util.Base64
import java.util.TreeMap

data class ChildKey(val name: String) : Comparable<ChildKey> {
  /**
   * Plain string order, so ".priority" sorts before letter keys.
   */
  override fun compareTo(other: ChildKey) = name.compareTo(other.name)

  companion object {
    @JvmField val SPECIAL_KEY = ChildKey(".priority")
  }
}

data class Path(val keys: List<ChildKey>) {
  fun isEmpty() = keys.isEmpty()

  fun getBack(): ChildKey = keys.last()
}

interface Node {
  fun isLeafNode(): Boolean

  fun isEmpty(): Boolean

  fun getHashRepresentation(version: Int): String
}

class LeafNode(private val value: Any) : Node {
  override fun isLeafNode() = true

  override fun isEmpty() = false

  /**
   * Example: the string "v1" gives "string:v1".
   */
  override fun getHashRepresentation(version: Int) = "${value.javaClass.simpleName.lowercase()}:$value"
}

class ChildrenNode(children: Map<ChildKey, Node>) : Node {
  /**
   * The sorted copy makes hash text independent of the input map's order.
   */
  private val children = TreeMap(children)

  override fun isLeafNode() = false

  override fun isEmpty() = children.isEmpty()

  override fun getHashRepresentation(version: Int) =
    children.entries.joinToString(",", "(", ")") { "${it.key.name}:${it.value.getHashRepresentation(version)}" }

  /** Visits the children in key order; the SPECIAL_KEY child only when [includeSpecial]. */
  fun forEachChild(visitor: HashVisitor, includeSpecial: Boolean) {
    for ((key, child) in children) {
      // Excluding the special key also keeps it from closing or opening a range.
      if (includeSpecial || key != ChildKey.SPECIAL_KEY) visitor.visitChild(key, child)
    }
  }
}

class HashVisitor(private val builder: HashBuilder) {
  fun visitChild(key: ChildKey, child: Node) {
    // A new list is built, so other holders of the old path are unaffected.
    builder.currentPath = builder.currentPath + key
    MultiRoleHolder.hashNode(child, builder)
    // Restores the parent path so siblings get the right one. A throw from hashNode skips the
    // restore.
    builder.currentPath = builder.currentPath.dropLast(1)
  }
}

/** Collects the hashes of ranges of leaves and the paths where the ranges split. */
class HashBuilder(@JvmField val splitStrategy: SplitStrategy) {
  @JvmField var currentPath: List<ChildKey> = emptyList()
  @JvmField var lastLeafPath: List<ChildKey> = emptyList()
  @JvmField var currentHash: StringBuilder? = null
  @JvmField var rangeStarted = false
  private val posts = ArrayList<Path>()
  private val hashes = ArrayList<String>()

  /** Opens a range when none is open, then adds the current path to its text. */
  fun startRange() {
    val hash = currentHash ?: StringBuilder().also {
      currentHash = it
      rangeStarted = false
    }
    // Entries within one range are separated by commas.
    if (rangeStarted) hash.append(',')
    // Example: path a, b gives "/a/b=". The root gives "/=".
    hash.append(currentPath.joinToString("/", "/") { it.name }).append('=')
  }

  /** Records the open range's hash and its last leaf path as a split post. */
  fun endRange() {
    // SHA-1 over the range's UTF-8 text; Base64 turns each 20-byte digest into 28 characters.
    val digest = MessageDigest.getInstance("SHA-1").digest(currentHash.toString().toByteArray())
    hashes.add(Base64.getEncoder().encodeToString(digest))
    // The range's last leaf becomes the split point before the next range.
    posts.add(resolvePath(lastLeafPath))
    // Cleared, so the next startRange opens a fresh range.
    currentHash = null
  }

  fun resolvePath(path: List<ChildKey>) = Path(path)

  /** Closes the open range and gives the compound hash: n hashes and the n-1 posts between them. */
  fun build(): MultiRoleHolder {
    // Closes only a range still open.
    if (currentHash != null) endRange()
    // The last range needs no post after it, so n hashes keep n-1 posts.
    if (posts.isNotEmpty()) posts.removeAt(posts.size - 1)
    return MultiRoleHolder(posts, hashes)
  }
}

/*
 * Tests compound hashing of leaf trees through MultiRoleHolder.hashNode and HashBuilder.build,
 * whose holder carries the split posts in first and the range hashes in second.
 */
package app.core.support

import hashing.SplitStrategy
import nodes.ChildKey
import nodes.ChildrenNode
import nodes.HashBuilder
import nodes.LeafNode
import nodes.Node
import nodes.Path
import org.junit.Assert.*
import org.junit.Test

class CompoundHashTest {
  private fun tree(vararg leaves: Pair<String, Any>) = ChildrenNode(leaves.associate { ChildKey(it.first) to LeafNode(it.second) as Node })

  private fun hash(node: Node, maxSize: Int): MultiRoleHolder {
    val builder = HashBuilder(SplitStrategy(maxSize))
    MultiRoleHolder.hashNode(node, builder)
    return builder.build()
  }

  private fun five(third: String) = tree("a" to "v1", "b" to "v2", "c" to third, "d" to "v4", "e" to "v5")

  @Test
  fun treeIsSplitIntoRangesBySize() {
    val small = hash(five("v3"), 1000)
    assertEquals(emptyList<Any>(), small.first)
    assertEquals(1, (small.second as List<*>).size)
    // At size 20 the five leaves fall two to a range, closing after b and d; build drops the last
    // post, e, which leaves two posts for three hashes.
    val split = hash(five("v3"), 20)
    assertEquals(listOf("b", "d").map { Path(listOf(ChildKey(it))) }, split.first)
    assertEquals(3, (split.second as List<*>).size)
  }

  @Test
  fun hashesFollowLeafValues() {
    val hashes = hash(five("v3"), 20).second as List<*>
    assertEquals(hashes, hash(five("v3"), 20).second)
    val changed = hash(five("v9"), 20).second as List<*>
    // Changing c changes only the second range's hash, while the first range, a and b, keeps its
    // hash.
    assertEquals(hashes[0], changed[0])
    assertNotEquals(hashes[1], changed[1])
  }

  @Test
  fun rangeIsNotClosedAtSpecialKey() {
    // Even with a long value, a .priority leaf does not close the range, while the same leaf under
    // key a does.
    assertEquals(1, (hash(tree(".priority" to "a long value", "b" to "v"), 5).second as List<*>).size)
    assertEquals(2, (hash(tree("a" to "a long value", "b" to "v"), 5).second as List<*>).size)
  }

  @Test
  fun rejectsEmptyNodeAndUnevenPosts() {
    assertThrows(IllegalArgumentException::class.java) { hash(ChildrenNode(emptyMap()), 10) }
    // One post with one hash is rejected, since n hashes need n-1 posts.
    assertThrows(IllegalArgumentException::class.java) { MultiRoleHolder(listOf("post"), listOf("hash")) }
  }
}

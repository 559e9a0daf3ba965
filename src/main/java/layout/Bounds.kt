package layout

import android.view.View

/** The layout being searched; handed in by it. */
interface BoundsCallback {
  fun getParentStart(): Int

  fun getParentEnd(): Int

  fun getChildAt(index: Int): View

  fun getChildStart(view: View): Int

  fun getChildEnd(view: View): Int
}

/**
 * Four groups of three bits (greater 1, equal 2, less 4), one a comparison: child start vs parent
 * start (bits 0-2), child start vs parent end (4-6), child end vs parent start (8-10) and child end
 * vs parent end (12-14). A group with no bits set is not checked.
 */
class BoundFlags {
  @JvmField var flags = 0
  @JvmField var parentStart = 0
  @JvmField var parentEnd = 0
  @JvmField var childStart = 0
  @JvmField var childEnd = 0

  fun boundsMatch(): Boolean {
    // Pairs are listed in group order: two values per group.
    val pairs = intArrayOf(childStart, parentStart, childStart, parentEnd, childEnd, parentStart, childEnd, parentEnd)
    for (group in 0 until 4) {
      // Group g uses bits 4g to 4g+2; bit 4g+3 is never read. Example: 0x4001 means child start
      // after parent start and child end before parent end.
      val bits = (flags shr (group * 4)) and 7
      val x = pairs[group * 2]
      val y = pairs[group * 2 + 1]
      val actual = if (x > y) 1 else if (x == y) 2 else 4
      // A group passes when any of its set bits matches, so 3 means greater or equal.
      if (bits != 0 && bits and actual == 0) return false
    }
    return true
  }
}

package app.core.support

import android.view.View
import layout.BoundFlags
import layout.BoundsCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewRangeTest {
  private val fully = 0x6003
  private val partly = 0x0140

  @Test
  fun findsViewByBounds() {
    val views = listOf(0 to 50, 50 to 100, 90 to 140, 140 to 190).map { (start, end) ->
      View(RuntimeEnvironment.getApplication()).apply { left = start; right = end }
    }
    val holder = MultiRoleHolder(object : BoundsCallback {
      override fun getParentStart() = 0
      override fun getParentEnd() = 100
      override fun getChildAt(index: Int) = views[index]
      override fun getChildStart(view: View) = view.left
      override fun getChildEnd(view: View) = view.right
    })
    assertSame(views[0], holder.findViewInRange(0, 4, fully, partly))
    assertSame(views[1], holder.findViewInRange(3, -1, fully, 0))
    assertSame(views[2], holder.findViewInRange(1, 4, 0, partly))
    assertNull(holder.findViewInRange(2, 2, fully, partly))
  }

  @Test
  fun emptyGroupIsNotCheckedAndSetGroupMustHoldComparison() {
    val flags = BoundFlags().apply { childStart = 5; parentStart = 5 }
    assertTrue(flags.boundsMatch())
    flags.flags = 1
    assertFalse(flags.boundsMatch())
    flags.flags = 3
    assertTrue(flags.boundsMatch())
  }
}

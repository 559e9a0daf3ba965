/*
 * Checks MultiRoleHolder's per-role constructors and the helpers that go with each role. Each test
 * covers one role: which of first and second the constructor fills, and how that role's methods
 * behave. Robolectric supplies Binder, MotionEvent, views, animators and the application context.
 */
package app.core.support

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Binder
import android.os.Messenger
import android.os.RemoteException
import android.util.LongSparseArray
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.cardview.widget.CardView
import auth.AuthClient
import com.google.android.gms.cloudmessaging.zzd
import deferred.Deferred
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.PriorityQueue
import layout.BoundsCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import providers.InstanceSource
import rpc.CallStatus
import timing.Clock
import touch.TouchEvent
import transport.Config
import transport.Engine
import transport.Store

@RunWith(RobolectricTestRunner::class)
class RolesTest {
  /**
   * attachInterface sets the descriptor that getInterfaceDescriptor returns, and the holder
   * chooses its transport by that descriptor.
   */
  private fun binder(descriptor: String) = Binder().apply { attachInterface(null, descriptor) }

  @Test
  fun binderDescriptorPicksTransport() {
    val messenger = MultiRoleHolder(binder("android.os.IMessenger"))
    // A plain messenger descriptor fills only first, the compat descriptor fills only second with
    // a proxy over the same binder, and any other descriptor throws RemoteException.
    assertTrue(messenger.first is Messenger)
    assertNull(messenger.second)
    val compatBinder = binder("com.google.android.gms.iid.IMessengerCompat")
    val compat = MultiRoleHolder(compatBinder)
    assertSame(compatBinder, (compat.second as zzd).binder)
    assertNull(compat.first)
    assertThrows(RemoteException::class.java) { MultiRoleHolder(binder("other")) }
  }

  @Test
  fun describesTarget() {
    val holder = MultiRoleHolder("x" as Any?)
    // toString is the target's simple class name followed by the added pairs in braces, and add's
    // second argument is shown as the key.
    assertEquals("String{}", holder.toString())
    holder.add(1, "a")
    holder.add(2, "b")
    assertEquals("String{a=1, b=2}", holder.toString())
    holder.clear()
    // clear empties both slots.
    assertNull(holder.first ?: holder.second)
  }

  @Test
  fun statusIsRequired() {
    val status = CallStatus(5, "gone")
    val held = MultiRoleHolder(status, 7)
    assertSame(status, held.first)
    assertEquals(7, held.second)
    // Reflection skips Kotlin's call-site null checks, so the null reaches the constructor body;
    // its NullPointerException, which names status, arrives wrapped in InvocationTargetException.
    val constructor = MultiRoleHolder::class.java.getConstructor(CallStatus::class.java, Any::class.java)
    val error = assertThrows(InvocationTargetException::class.java) { constructor.newInstance(null, 7) }.cause
    assertTrue(error is NullPointerException && error.message!!.contains("status"))
  }

  @Suppress("UNCHECKED_CAST")
  @Test
  fun takesEventOnceAndDropsOlderOnes() {
    val holder = MultiRoleHolder(0)
    val events = holder.first as LongSparseArray<MotionEvent>
    val queue = holder.second as PriorityQueue<Long>
    for (id in 1L..3L) {
      // The event time equals the id, so ids 1 to 3 serve as both queue keys and timestamps.
      events.put(id, MotionEvent.obtain(0, id, 0, 0f, 0f, 0))
      queue.add(id)
    }
    // events.get(2) is read before the take. Taking time 2 returns that event, drops the older id
    // 1 from both structures and keeps id 3.
    assertSame(events.get(2), holder.takeEventAtTime(TouchEvent(2)))
    assertNull(events.get(1))
    assertEquals(listOf(3L), queue.toList())
    // A second take of the same time finds nothing.
    assertNull(holder.takeEventAtTime(TouchEvent(2)))
  }

  @Suppress("UNCHECKED_CAST")
  @Test
  fun snapshotIsMadeOnceAndReadOnly() {
    val holder = MultiRoleHolder(8)
    val backing = holder.first as HashMap<Any?, Any?>
    backing["a"] = 1
    val snapshot = holder.toMap()
    backing["b"] = 2
    // The map built on the first toMap call is kept, so later writes to the backing map do not
    // show in it.
    assertEquals(mapOf("a" to 1), holder.toMap())
    assertThrows(UnsupportedOperationException::class.java) { (snapshot as MutableMap<Any?, Any?>)["c"] = 3 }
  }

  @Test
  fun holdsAnimationOrPlaysAnimator() {
    val animation = AlphaAnimation(0f, 1f)
    assertSame(animation, MultiRoleHolder(animation).first)
    val animator = ValueAnimator.ofInt(0, 1)
    // An Animation is held as it is, while an Animator is wrapped in an AnimatorSet as its only
    // child.
    assertEquals(listOf(animator), (MultiRoleHolder(animator).second as AnimatorSet).childAnimations)
  }

  @Test
  fun cardPaddingAddsContentPadding() {
    val card = CardView(RuntimeEnvironment.getApplication())
    card.c.set(8, 8, 8, 8)
    // The shadow bounds become the given values, and the view padding is the content padding plus
    // them: 8+4=12, 8+5=13, 8+6=14, 8+7=15.
    MultiRoleHolder(card).setCardPadding(4, 5, 6, 7)
    assertEquals(Rect(4, 5, 6, 7), card.d)
    assertEquals(listOf(12, 13, 14, 15), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
  }

  @Test
  fun lockIsHeldUntilReleased() {
    val context = RuntimeEnvironment.getApplication()
    val lock = MultiRoleHolder.acquireCrossProcessLock(context)!!
    assertTrue(File(context.filesDir, "generatefid.lock").exists())
    // While the first lock is held, a second acquire returns null instead of blocking.
    assertNull(MultiRoleHolder.acquireCrossProcessLock(context))
    lock.releaseLock()
    // After release, the lock can be taken again.
    MultiRoleHolder.acquireCrossProcessLock(context)!!.releaseLock()
  }

  @Test
  fun factoryBuildsNewEngineFromCurrentStore() {
    val stores = ArrayDeque(listOf(object : Store {}, object : Store {}))
    val clock = object : Clock {}
    val factory = MultiRoleHolder(0, object : InstanceSource { override fun get() = stores.removeFirst() }, clock)
    val first = factory.get() as Engine
    val second = factory.get() as Engine
    // Each get pulls a fresh Store from the source, so two gets empty the deque, and each engine
    // gets its own tracker.
    assertTrue(stores.isEmpty() && first.store !== second.store && first.tracker !== second.tracker)
    // The clock is shared between engines, and the queue starts with room for 16.
    assertEquals(listOf(clock, Config.DEFAULT, 16), listOf(second.clock, second.config, second.queue.remainingCapacity()))
  }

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
    // 0x6003: fully visible (start >= parent start, end <= parent end); 0x0140: partly visible.
    assertSame(views[0], holder.findViewInRange(0, 4, 0x6003, 0x0140))
    // Scanning down from 3, view 3 lies past the parent end and view 2 only overlaps it; with no
    // fallback flags, view 1, which sits fully inside at 50..100, is returned.
    assertSame(views[1], holder.findViewInRange(3, -1, 0x6003, 0))
    // With only the partial flags, view 1, which lies wholly inside, is passed over, and view 2,
    // which crosses the end at 100, is returned.
    assertSame(views[2], holder.findViewInRange(1, 4, 0, 0x0140))
    // An empty index range finds nothing.
    assertNull(holder.findViewInRange(2, 2, 0x6003, 0x0140))
  }

  /**
   * Results and errors go into one list, so their order can be checked.
   */
  private class Answers : TokenListener {
    val got = ArrayList<Any?>()

    override fun onResult(token: String?) { got.add(token) }
    override fun onError(error: Exception) { got.add(error) }
  }

  @Test
  fun tokenComesOnceProviderArrives() {
    val deferred = Deferred()
    val holder = MultiRoleHolder(deferred)
    val answers = Answers()
    // Before the provider arrives, the listener gets a null token, not an error.
    holder.getIdToken(false, answers)
    deferred.provide(AuthClient("t-1"))
    holder.getIdToken(false, answers)
    assertEquals(listOf(null, "t-1"), answers.got)
  }

  @Test
  fun earlierProviderWithNobodySignedInGivesError() {
    val answers = Answers()
    // The provider is given before the holder is built, but with no signed-in user the token task
    // fails, and onError is called exactly once.
    MultiRoleHolder(Deferred().apply { provide(AuthClient(null)) }).getIdToken(true, answers)
    assertTrue(answers.got.single() is Exception)
  }
}

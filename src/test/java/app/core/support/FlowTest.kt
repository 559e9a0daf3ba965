/*
 * Drives MultiRoleHolder as a flow operator over an upstream DataFlow. Sink acts as both the
 * downstream collector and the final continuation, so emitted values and the resume result land in
 * one list in order. Values emits synchronously, while Suspending captures the holder's collector
 * and continuation so the test can emit and resume by hand.
 */
package app.core.support

import continuations.Resumable
import flow.DataCollector
import flow.DataFlow
import flowinternal.AbortException
import functions.Operation
import intrinsics.SuspendMarker
import org.junit.Assert.*
import org.junit.Test
import transforms.Transform
import units.UnitValue

class FlowTest {
  private class Values(vararg val values: Any?) : DataFlow {
    override fun collect(collector: DataCollector, continuation: Resumable): Any? {
      // Each emit result is discarded, so this upstream never suspends, and an abort thrown by
      // emit leaves the loop at once.
      for (value in values) collector.emit(value, continuation)
      return UnitValue.INSTANCE
    }
  }

  /** Suspends at once; the test emits and resumes later. */
  private class Suspending : DataFlow {
    lateinit var collector: DataCollector
    lateinit var continuation: Resumable

    override fun collect(collector: DataCollector, continuation: Resumable): Any? {
      this.collector = collector
      this.continuation = continuation
      // Returning the marker makes the holder's collect return it too, as checked below.
      return SuspendMarker.COROUTINE_SUSPENDED
    }
  }

  private class Sink : DataCollector, Resumable {
    val got = ArrayList<Any?>()

    override fun emit(value: Any?, continuation: Resumable) = UnitValue.INSTANCE.also { got.add(value) }
    override fun resume(result: Any?) { got.add(result) }
  }

  private val belowThree = Operation { (it as Int) < 3 }
  private val timesTen = Transform { (it as Int) * 10 }

  @Test
  fun takeWhileStopsAtFirstNo() {
    val sink = Sink()
    // Collect still returns UnitValue after stopping at 3, because the holder absorbs its own
    // abort; 4 is never emitted.
    assertSame(UnitValue.INSTANCE, MultiRoleHolder(10, Values(1, 2, 3, 4), belowThree).collect(sink, sink))
    assertEquals(listOf(1, 2), sink.got)
    val foreign = object : DataCollector {
      override fun emit(value: Any?, continuation: Resumable) = throw AbortException(this)
    }
    // An abort owned by another collector is not absorbed and escapes collect.
    assertThrows(AbortException::class.java) { MultiRoleHolder(10, Values(1), belowThree).collect(foreign, sink) }
  }

  @Test
  fun mapTransformsAndChains() {
    val sink = Sink()
    MultiRoleHolder(11, Values(1, 2, 3), timesTen).collect(sink, sink)
    MultiRoleHolder(11, MultiRoleHolder(10, Values(1, 2, 3), belowThree), timesTen).collect(sink, sink)
    // Map, then filter: 30 fails the bound of 25, so only 10 and 20 pass.
    MultiRoleHolder(10, MultiRoleHolder(11, Values(1, 2, 3), timesTen), Operation { (it as Int) < 25 }).collect(sink, sink)
    assertEquals(listOf(10, 20, 30, 10, 20, 10, 20), sink.got)
  }

  @Test
  fun suspendedCollectFinishesWhenResumed() {
    val upstream = Suspending()
    val sink = Sink()
    val holder = MultiRoleHolder(10, upstream, belowThree)
    assertSame(SuspendMarker.COROUTINE_SUSPENDED, holder.collect(sink, sink))
    upstream.collector.emit(1, upstream.continuation)
    // With a suspended upstream, the abort for 5 escapes emit and reaches the caller.
    val abort = assertThrows(AbortException::class.java) { upstream.collector.emit(5, upstream.continuation) }
    // Resuming with the holder's own abort reaches sink as UnitValue, so the continuation that
    // upstream captured belongs to the holder, not to sink.
    upstream.continuation.resume(abort)
    assertEquals(listOf(1, UnitValue.INSTANCE), sink.got)
    val failure = IllegalStateException("upstream failed")
    holder.collect(sink, sink)
    // Any other result passes through to sink unchanged.
    upstream.continuation.resume(failure)
    assertSame(failure, sink.got.last())
    assertSame(SuspendMarker.COROUTINE_SUSPENDED, MultiRoleHolder(11, Suspending(), timesTen).collect(sink, sink))
  }
}

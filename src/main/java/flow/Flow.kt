package flow

import app.core.support.MultiRoleHolder
import continuations.Resumable
import intrinsics.SuspendMarker

/** Emits its values to a collector; returns SuspendMarker.COROUTINE_SUSPENDED when it suspends. */
interface DataFlow {
  fun collect(collector: DataCollector, continuation: Resumable): Any?
}

interface DataCollector {
  fun emit(value: Any?, continuation: Resumable): Any?
}

/** The saved state of a holder's collect, resumed when its upstream completes after suspending. */
class CollectFrame(private val holder: MultiRoleHolder, private val completion: Resumable) : Resumable {
  @JvmField var label = 0
  @JvmField var result: Any? = null
  @JvmField var collector: DataCollector? = null

  override fun resume(result: Any?) {
    this.result = result
    // Sets the sign bit of label and keeps its low bits.
    label = label or Int.MIN_VALUE
    val outcome = try {
      // collector must have been set before resume, or !! throws.
      holder.collect(collector!!, this)
    } catch (e: Throwable) {
      // A throw becomes the result, which is the failure form Resumable defines.
      e
    }
    // Only a collect that finishes, with a value or a Throwable, resumes completion; another
    // suspension leaves it untouched.
    if (outcome !== SuspendMarker.COROUTINE_SUSPENDED) completion.resume(outcome)
  }
}

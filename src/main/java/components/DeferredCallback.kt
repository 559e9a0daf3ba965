package components

import app.core.support.MultiRoleHolder
import java.util.concurrent.atomic.AtomicReference

/** Stores an arrived provider into the holder's `second` reference. */
class DeferredCallback(private val holder: MultiRoleHolder, @JvmField val kind: Int) {
  /**
   * holder.second must hold an AtomicReference; anything else throws ClassCastException on
   * arrival.
   */
  @Suppress("UNCHECKED_CAST")
  fun onAvailable(provider: Any) = (holder.second as AtomicReference<Any?>).set(provider)
}

package deferred

import components.DeferredCallback

class Deferred {
  private var value: Any? = null
  private val waiting = ArrayList<DeferredCallback>()

  /** Calls back at once when the provider is there, else when it arrives. */
  @Synchronized
  fun whenAvailable(callback: DeferredCallback) {
    val provider = value
    // Runs the callback while holding the lock.
    if (provider != null) callback.onAvailable(provider) else waiting.add(callback)
  }

  @Synchronized
  fun provide(value: Any) {
    // A later provide replaces the value; callbacks already run keep what they got.
    this.value = value
    waiting.forEach { it.onAvailable(value) }
    // Cleared so each waiting callback fires only once.
    waiting.clear()
  }
}

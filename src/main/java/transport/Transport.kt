/*
 * Declares Engine as a plain holder of its queue, tracker, config, store and clock. Config's
 * private constructor leaves DEFAULT as its only instance.
 */
package transport

import common.WorkQueue
import common.WorkTracker
import timing.Clock

interface Store

class Config private constructor() {
  companion object {
    @JvmField val DEFAULT = Config()
  }
}

class Engine(
  @JvmField val queue: WorkQueue,
  @JvmField val tracker: WorkTracker,
  @JvmField val config: Config,
  @JvmField val store: Store,
  @JvmField val clock: Clock
)

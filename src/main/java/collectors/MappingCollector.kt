/*
 * Applies the transform to each value, then emits the result downstream with the same continuation
 * and returns whatever downstream returns.
 */
package collectors

import continuations.Resumable
import flow.DataCollector
import transforms.Transform

class MappingCollector(private val downstream: DataCollector, private val transform: Transform, @JvmField val kind: Int) : DataCollector {
  override fun emit(value: Any?, continuation: Resumable) = downstream.emit(transform.apply(value), continuation)
}

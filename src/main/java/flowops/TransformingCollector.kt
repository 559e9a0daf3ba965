package flowops

import continuations.Resumable
import flow.DataCollector
import flowinternal.AbortException
import functions.Operation

/** Passes values on while [operation] says yes; at the first no it aborts the collection. */
class TransformingCollector(private val operation: Operation, private val downstream: DataCollector) : DataCollector {
  override fun emit(value: Any?, continuation: Resumable): Any? {
    // The rejected value never reaches downstream, and the exception names this collector as its
    // owner.
    if (!operation(value)) throw AbortException(this)
    return downstream.emit(value, continuation)
  }
}

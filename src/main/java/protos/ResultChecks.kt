/*
 * Rethrows the result when it is a Throwable, the failure form Resumable uses; any other value
 * passes through.
 */
package protos

object ResultChecks {
  @JvmStatic
  fun throwOnFailure(result: Any?) {
    if (result is Throwable) throw result
  }
}

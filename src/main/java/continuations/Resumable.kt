package continuations

/** Goes on with [result]; a Throwable result is a failure. */
interface Resumable {
  /**
   * Success and failure share one parameter; test for Throwable before using it.
   */
  fun resume(result: Any?)
}

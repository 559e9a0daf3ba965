package functions

/** Whether collection goes on after [value]. */
fun interface Operation {
  /**
   * Returning false stops collection before the value is passed on.
   */
  operator fun invoke(value: Any?): Boolean
}

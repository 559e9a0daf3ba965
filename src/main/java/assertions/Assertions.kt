/*
 * Throws IllegalArgumentException carrying the message whenever the condition is false, and
 * returns otherwise.
 */
package assertions

object Assertions {
  @JvmStatic
  fun checkArgument(message: String, condition: Boolean) {
    if (!condition) throw IllegalArgumentException(message)
  }
}

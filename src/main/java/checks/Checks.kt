/*
 * Returns the value when it is not null, and otherwise throws NullPointerException with the name
 * as its message.
 */
package checks

object Checks {
  @JvmStatic
  fun <T> checkNotNull(value: T?, name: String): T = value ?: throw NullPointerException(name)
}

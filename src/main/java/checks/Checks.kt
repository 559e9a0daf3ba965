package checks

object Checks {
  /** Returns the value, or throws NullPointerException naming it when it is null. */
  @JvmStatic
  fun <T> checkNotNull(value: T?, name: String): T = value ?: throw NullPointerException(name)
}

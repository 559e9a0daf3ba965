package common

/**
 * Unknown names throw rather than map to 0, so 0 only ever means "not given".
 */
object Brightness {
  /** 1 for "Brightness.light", 2 for "Brightness.dark"; 0 stays for "not given". */
  @JvmStatic
  fun parse(name: String): Int = when (name) {
    "Brightness.light" -> 1
    "Brightness.dark" -> 2
    else -> throw NoSuchFieldException("No such Brightness: $name")
  }
}

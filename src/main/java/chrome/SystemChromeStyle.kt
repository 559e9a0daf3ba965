package chrome

/** Brightness values are 0 when not given, 1 light and 2 dark. */
data class SystemChromeStyle(
  val statusBarColor: Int?,
  val statusBarIconBrightness: Int,
  val systemStatusBarContrastEnforced: Boolean?,
  val systemNavigationBarColor: Int?,
  val systemNavigationBarIconBrightness: Int,
  val systemNavigationBarDividerColor: Int?,
  val systemNavigationBarContrastEnforced: Boolean?
)

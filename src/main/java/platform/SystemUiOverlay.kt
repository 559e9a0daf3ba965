/*
 * Lists two overlays, each paired with the encoded name string it stands for.
 */
package platform

enum class SystemUiOverlay(@JvmField val encodedName: String) {
  TOP_OVERLAYS("SystemUiOverlay.top"),
  BOTTOM_OVERLAYS("SystemUiOverlay.bottom")
}

/*
 * Sends SystemChrome method calls as JSON over the "flutter/platform" channel of a
 * LocalMessageBus. MultiRoleHolder, registered on that bus, decodes each call and forwards it to
 * its second slot, a PlatformHandler that records each argument in applied. Replies come back as
 * JSON text, so the tests can check both the reply and what reached the handler.
 */
package app.core.support

import channels.PlatformHandler
import chrome.SystemChromeStyle
import messaging.LocalMessageBus
import messaging.MessageBus
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.SystemUiOverlay

@RunWith(RobolectricTestRunner::class)
class PlatformChannelTest {
  private val applied = ArrayList<Any>()
  private val bus = LocalMessageBus()
  private val holder = MultiRoleHolder(bus as MessageBus).apply {
    second = object : PlatformHandler {
      override fun setPreferredOrientations(orientations: Int) { applied.add(orientations) }
      override fun showSystemOverlays(overlays: List<SystemUiOverlay>) { applied.add(overlays) }
      override fun showSystemUiMode(mode: Int) { applied.add(mode) }
      override fun setSystemUiOverlayStyle(style: SystemChromeStyle) { applied.add(style) }
    }
  }

  /**
   * The reply is null when the handler sends none.
   */
  private fun call(method: String, args: String) =
    bus.send("flutter/platform", """{"method":"SystemChrome.$method","args":$args}""".toByteArray())?.let { String(it) }

  @Test
  fun systemChromeCallsReachPlatform() {
    // "[null]" is the success reply with a null result.
    assertEquals("[null]", call("setPreferredOrientations", """["DeviceOrientation.portraitUp","DeviceOrientation.portraitDown"]"""))
    call("setEnabledSystemUIOverlays", """["SystemUiOverlay.top","SystemUiOverlay.bottom"]""")
    call("setEnabledSystemUIMode", "\"SystemUiMode.immersiveSticky\"")
    call("setSystemUIOverlayStyle", """{"statusBarColor":255,"statusBarIconBrightness":"Brightness.dark"}""")
    val style = SystemChromeStyle(255, 2, null, null, 0, null, null)
    // Entries appear in call order, and the expected numbers are the decoded values the holder
    // passed on.
    assertEquals(listOf(12, listOf(SystemUiOverlay.TOP_OVERLAYS, SystemUiOverlay.BOTTOM_OVERLAYS), 3, style), applied)
  }

  @Test
  fun badOrUnknownCallsApplyNothing() {
    // An unknown enum name yields a reply starting with an error entry, and the handler is not
    // called.
    assertTrue(call("setPreferredOrientations", """["DeviceOrientation.sideways"]""")!!.startsWith("[\"error\""))
    assertTrue(call("setSystemUIOverlayStyle", """{"statusBarIconBrightness":"Brightness.dim"}""")!!.startsWith("[\"error\""))
    // An unknown method gets no reply at all.
    assertNull(call("setApplicationSwitcherDescription", "{}"))
    holder.second = null
    // With no handler set, the call still succeeds, but nothing is recorded.
    assertEquals("[null]", call("setEnabledSystemUIMode", "\"SystemUiMode.immersive\""))
    assertEquals(emptyList<Any>(), applied)
  }

  @Test
  fun orientationRules() {
    fun parse(vararg names: String) = MultiRoleHolder.parseDeviceOrientations(holder, JSONArray(names.map { "DeviceOrientation.$it" }))
    // An empty list gives -1, and the same two names give 0 or 1 depending on their order.
    assertEquals(-1, parse())
    assertEquals(0, parse("landscapeLeft", "portraitUp"))
    assertEquals(1, parse("portraitUp", "landscapeLeft"))
  }
}

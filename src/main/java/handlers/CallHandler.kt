/*
 * Answers SystemChrome calls from the platform channel. For each known method, MultiRoleHolder's
 * static parsers read the arguments, and the result goes to the PlatformHandler held in the
 * holder's second slot. The call is then acknowledged.
 */
package handlers

import app.core.support.MultiRoleHolder
import channels.MethodCall
import channels.MethodResult
import channels.PlatformHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Kind 10 answers the platform channel's calls for the holder in [delegate]. */
class CallHandler(@JvmField val delegate: Any?, @JvmField val kind: Int) {
  fun onMethodCall(call: MethodCall, result: MethodResult) {
    val holder = delegate as MultiRoleHolder
    // With no handler set, every call, known or not, is answered with success(null) and nothing is
    // applied.
    val platform = holder.second as PlatformHandler? ?: return result.success(null)
    try {
      when (call.method) {
        "SystemChrome.setPreferredOrientations" ->
          platform.setPreferredOrientations(MultiRoleHolder.parseDeviceOrientations(holder, call.arguments as JSONArray))
        "SystemChrome.setEnabledSystemUIOverlays" ->
          platform.showSystemOverlays(MultiRoleHolder.parseSystemUiOverlays(holder, call.arguments as JSONArray))
        "SystemChrome.setEnabledSystemUIMode" ->
          platform.showSystemUiMode(MultiRoleHolder.parseSystemUiMode(holder, call.arguments as String))
        "SystemChrome.setSystemUIOverlayStyle" ->
          platform.setSystemUiOverlayStyle(MultiRoleHolder.parseSystemBarStyle(holder, call.arguments as JSONObject))
        else -> return result.notImplemented()
      }
      // Success is sent only after the handler has returned without throwing.
      result.success(null)
    } catch (e: JSONException) {
      result.error("error", e.message, null)
    } catch (e: NoSuchFieldException) {
      // NoSuchFieldException, which Brightness.parse throws for an unknown name, gets the same
      // error reply as bad JSON.
      result.error("error", e.message, null)
    }
  }
}

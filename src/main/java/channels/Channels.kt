package channels

import chrome.SystemChromeStyle
import handlers.CallHandler
import messaging.MessageBus
import org.json.JSONArray
import org.json.JSONObject
import platform.SystemUiOverlay

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

interface MethodResult {
  fun success(result: Any?)

  fun error(code: String, message: String?, details: Any?)

  fun notImplemented()
}

/** The JSON method codec: a call is {"method": m, "args": a}; replies are [result] or [code, message, details]. */
class JsonMethodCodec {
  fun decodeCall(message: ByteArray): MethodCall {
    // Malformed text or a missing "method" throws JSONException.
    val json = JSONObject(String(message))
    // opt gives null when "args" is absent.
    return MethodCall(json.getString("method"), json.opt("args"))
  }

  /**
   * A null result becomes JSON null, so success(null) replies "[null]" rather than the empty
   * reply.
   */
  fun encodeSuccess(result: Any?) = JSONArray().put(result ?: JSONObject.NULL).toString().toByteArray()

  /**
   * Always three elements; absent parts are JSON null.
   */
  fun encodeError(code: String, message: String?, details: Any?) =
    JSONArray().put(code).put(message ?: JSONObject.NULL).put(details ?: JSONObject.NULL).toString().toByteArray()
}

object MessageCodecs {
  @JvmField val DEFAULT = JsonMethodCodec()
}

/** A named channel on the bus that decodes each call for its handler and encodes the reply. */
class PlatformChannel(private val messenger: MessageBus, private val name: String, private val codec: JsonMethodCodec, taskQueue: Any?) {
  /**
   * A null message throws NullPointerException here.
   */
  fun setHandler(handler: CallHandler) = messenger.setMessageHandler(name) { message, reply ->
    handler.onMethodCall(codec.decodeCall(message!!), object : MethodResult {
      override fun success(result: Any?) = reply(codec.encodeSuccess(result))

      override fun error(code: String, message: String?, details: Any?) = reply(codec.encodeError(code, message, details))

      // Replies null, the empty reply, which callers can tell apart from success(null).
      override fun notImplemented() = reply(null)
    })
  }
}

/** The host's side, which applies the settings to its window. */
interface PlatformHandler {
  fun setPreferredOrientations(orientations: Int)

  fun showSystemOverlays(overlays: List<SystemUiOverlay>)

  fun showSystemUiMode(mode: Int)

  fun setSystemUiOverlayStyle(style: SystemChromeStyle)
}

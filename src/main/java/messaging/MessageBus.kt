package messaging

/** Answers one message; null is the empty reply. */
typealias Reply = (ByteArray?) -> Unit

/** The host engine's messenger; handed in by the engine. */
interface MessageBus {
  /**
   * Both the handler and the message it gets may be null.
   */
  fun setMessageHandler(channel: String, handler: ((message: ByteArray?, reply: Reply) -> Unit)?)
}

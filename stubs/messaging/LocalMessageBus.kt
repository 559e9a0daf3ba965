// Stand-in for the engine side of the host engine's message bus: keeps each channel's handler and
// delivers a message to it in this process.
package messaging

class LocalMessageBus : MessageBus {
  private val handlers = HashMap<String, (ByteArray?, Reply) -> Unit>()

  override fun setMessageHandler(channel: String, handler: ((message: ByteArray?, reply: Reply) -> Unit)?) {
    if (handler == null) handlers.remove(channel) else handlers[channel] = handler
  }

  /** Delivers [message] to the channel's handler and returns its reply (null when empty or none). */
  fun send(channel: String, message: ByteArray?): ByteArray? {
    var answer: ByteArray? = null
    handlers[channel]?.invoke(message) { answer = it }
    return answer
  }
}

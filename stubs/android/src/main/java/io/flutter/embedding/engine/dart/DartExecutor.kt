// Stand-in for the Flutter embedding's DartExecutor (not served): the messenger between the app's channels and the (absent) Dart side.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

/**
 * Messages go as objects, not encoded bytes. Messages the app sends towards Dart go nowhere;
 * [handleMessageFromDart] delivers a message to the handler the app set for that channel.
 */
class DartExecutor : BinaryMessenger {
    private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /**
     * This stub hands out the executor itself; Flutter's DartExecutor returns a separate wrapper
     * messenger.
     */
    val binaryMessenger: BinaryMessenger
        get() = this

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        synchronized(handlers) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler
        }
    }

    override fun send(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        // Nothing on the Dart side answers.
        callback?.reply(null)
    }

    /** Hands [message] to the channel's handler; returns false when the app set none for [channel]. */
    fun handleMessageFromDart(channel: String, message: Any?, reply: BinaryMessenger.BinaryReply): Boolean {
        val handler = synchronized(handlers) { handlers[channel] } ?: return false
        handler.onMessage(message, reply)
        return true
    }

    internal fun clear() {
        synchronized(handlers) { handlers.clear() }
    }
}

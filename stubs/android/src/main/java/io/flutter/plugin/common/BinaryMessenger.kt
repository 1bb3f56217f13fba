// Stand-in for the Flutter embedding's BinaryMessenger (not served): messages travel as objects rather than encoded bytes.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun send(channel: String, message: Any?, callback: BinaryReply?)

    fun interface BinaryMessageHandler {
        fun onMessage(message: Any?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: Any?)
    }
}

// Stand-in for the Flutter embedding's MethodChannel (not served): named channel over the stand-in messenger.
package io.flutter.plugin.common

/**
 * Replies travel as the standard method codec's envelopes: a success as a one-item list holding the result,
 * an error as the list (code, message, details), "not implemented" as null.
 */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { IncomingMethodCallHandler(it) })
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, MethodCall(method, arguments), callback?.let { IncomingResultHandler(it) })
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    private class IncomingMethodCallHandler(val handler: MethodCallHandler) : BinaryMessenger.BinaryMessageHandler {
        override fun onMessage(message: Any?, reply: BinaryMessenger.BinaryReply) {
            val call = message as MethodCall
            try {
                handler.onMethodCall(call, object : Result {
                    override fun success(result: Any?) = reply.reply(listOf(result))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(listOf(errorCode, errorMessage, errorDetails))

                    override fun notImplemented() = reply.reply(null)
                })
            } catch (e: RuntimeException) {
                // A thrown RuntimeException becomes an "error" reply carrying the exception's
                // message. Flutter's handler also logs the exception and adds its stack trace,
                // which this stub does not.
                reply.reply(listOf("error", e.message, null))
            }
        }
    }

    private class IncomingResultHandler(val callback: Result) : BinaryMessenger.BinaryReply {
        override fun reply(reply: Any?) {
            val envelope = reply as List<*>?
            when {
                envelope == null -> callback.notImplemented()
                envelope.size == 1 -> callback.success(envelope[0])
                else -> callback.error(envelope[0] as String, envelope[1] as String?, envelope[2])
            }
        }
    }
}

package app.webview

import android.webkit.ValueCallback
import callbacks.Callback
import results.Envelope

/**
 * Forwards a WebView value to [callback] wrapped in an [Envelope]; [kind] 0 expects a
 * Boolean value, any other kind a String.
 */
class ValueCallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val callback: Callback?
) : ValueCallback<Any?> {

    override fun onReceiveValue(value: Any?) {
        when (kind) {
            0 -> {
                // A null value is wrapped as it is.
                val result = value as Boolean?
                val target: Callback = callback as ReplyCallback
                target.invoke(Envelope(result))
            }

            else -> {
                val text = value as String?
                val target: Callback = callback as ReplyCallback
                target.invoke(Envelope(text))
            }
        }
    }
}

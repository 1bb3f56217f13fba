/*
 * Sends a WebView's old and new scale over the onScaleChanged message channel when run. It uses
 * the messenger and codec of the registrar reached through the source's api.
 */
package app.webview

import android.webkit.WebView
import app.dispatch.MappingFunction
import core.ReplyChannel
import messaging.MessageSender

class ScaleChangedTask(
    @JvmField val source: Source?,
    @JvmField val view: WebView?,
    @JvmField val oldScale: Float,
    @JvmField val newScale: Float
) : Runnable {

    override fun run() {
        // Both scales are widened to Double before they are packed into the message.
        val oldScaleValue = oldScale.toDouble()
        val newScaleValue = newScale.toDouble()
        val reply = MappingFunction(15)
        // Source and view must be non-null; otherwise run throws before any message is sent.
        val source = this.source!!
        val api = source.api
        val view = this.view!!
        val registrar = api.pigeonRegistrar
        val codec = registrar.codec()
        val channel = ReplyChannel(
            registrar.messenger as MessageSender,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged",
            codec,
            null,
            5
        )
        channel.send(
            android.support.v4.media.session.a_2.g0(source, view, oldScaleValue, newScaleValue),
            ContextHolder(reply, 11)
        )
    }
}

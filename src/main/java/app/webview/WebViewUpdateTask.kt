/*
 * Runs one of three jobs chosen by kind, passing flag on in each. Kind 0 sends a
 * doUpdateVisitedHistory event with the URL and flag over a message channel. Kind 1 swaps a
 * FrameHostView's frame source and border. Any other kind persists an event through the worker's
 * store.
 */
package app.webview

import android.util.Log
import android.webkit.WebView
import app.dispatch.MappingFunction
import core.CameraFrameSource
import core.ReplyChannel
import events.EventContext
import messaging.MessageSender
import model.Padding
import reporting.Shadow
import storage.EventStore
import ui.Border
import widgets.FrameHostView

/**
 * Runnable whose behaviour is selected by [kind]; [flag] is passed on by every behaviour.
 */
class WebViewUpdateTask(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val flag: Boolean
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val reply = MappingFunction(15)
                val source = first as Source
                val api = source.api
                val view = second as WebView
                val url = third as String
                val registrar = api.pigeonRegistrar
                val codec = registrar.codec()
                val channel = ReplyChannel(
                    registrar.messenger as MessageSender,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory",
                    codec,
                    null,
                    5
                )
                channel.send(
                    android.support.v4.media.session.a_2.g0(source, view, url, flag),
                    ContextHolder(reply, 12)
                )
            }

            1 -> {
                val host = first as FrameHostView
                val current = host.frameSource
                // The current source is released only if one exists and is not already released,
                // before it is replaced.
                if (current != null && !current.isReleased()) {
                    host.frameSource!!.release()
                }
                host.attachFlag = flag
                val frameSource = second as CameraFrameSource?
                host.frameSource = frameSource
                val border = third as Border?
                host.border = border
                // The new source and border may both be null; they are stored on the host and then
                // passed to attach.
                host.attach(frameSource, border, true)
            }

            else -> {
                val worker = first as Shadow
                // Level 3 is Log.DEBUG, so this line is written only when debug logging is enabled
                // for the tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d(
                        "FirebaseCrashlytics",
                        "disk worker: log non-fatal event to persistence",
                        null
                    )
                }
                // The second slot is the Padding passed to persistEvent, and the third supplies
                // the event value.
                val value = (third as EventContext).value
                (worker.store as EventStore).persistEvent(second as Padding, value, flag)
            }
        }
    }
}

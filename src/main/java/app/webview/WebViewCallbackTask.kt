/*
 * Runs one of four jobs chosen by kind, reading its inputs from five untyped slots. Kinds 0 and 1
 * send WebView login-request and HTTP-auth-request events over message channels. Kind 2 flushes
 * and releases an AudioTrack, notifies a listener and updates a shared release count. Any other
 * kind fetches JSON from a URL, stores the value for a key in a shared reference and signals a
 * waiting thread. Each branch gives the slots a different meaning, so callers must fill them to
 * match the kind.
 */
package app.webview

import android.media.AudioTrack
import android.os.Handler
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.dispatch.MappingFunction
import audio.TrackConfig
import audio.TrackSink
import core.ReplyChannel
import kotlin.jvm.internal.Ref
import messaging.MessageSender
import org.json.JSONObject
import playback.TrackListener
import security.OidcKeyFetcher
import sync.ReleaseLatch
import tasks.ListenerTask
import text.TextCharsets
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Runnable whose behaviour is selected by [kind]; the remaining slots hold
 * the values that behaviour needs.
 */
class WebViewCallbackTask : Runnable {
    /**
     * Selects the branch in run: 0 is the login request, 1 the HTTP auth request, 2 the audio
     * release, and any other value the key fetch.
     */
    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val fifth: Any?
    @JvmField
    val third: Any?
    @JvmField
    val fourth: Any?

    constructor(source: Source?, view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // This constructor always builds the kind 1 task, putting the handler in fifth, the host
        // in third and the realm in fourth, which is where that branch reads them.
        kind = 1
        first = source
        second = view
        fifth = handler
        third = host
        fourth = realm
    }

    /**
     * Callers must put values of the types that the chosen kind's branch casts to; a mismatch
     * throws ClassCastException when run executes.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    override fun run() {
        when (kind) {
            0 -> {
                val reply = MappingFunction(15)
                val source = first as Source
                val api = source.api
                val view = second as WebView
                // For kind 0 the third slot is the realm, the fourth an optional account and the
                // fifth the args, and they are sent in that order after source and view.
                val realm = third as String
                val args = fifth as String
                val registrar = api.pigeonRegistrar
                val codec = registrar.codec()
                val channel = ReplyChannel(
                    registrar.messenger as MessageSender,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest",
                    codec,
                    null,
                    5
                )
                // The account is the only nullable slot in this branch, so a null account is sent
                // as null rather than failing the cast.
                val account = fourth as String?
                channel.send(
                    android.support.v4.media.session.a_2.g0(source, view, realm, account, args),
                    ContextHolder(reply, 1)
                )
            }

            1 -> {
                val reply = MappingFunction(15)
                val source = first as Source
                val api = source.api
                val view = second as WebView
                val handler = fifth as HttpAuthHandler
                val host = third as String
                val realm = fourth as String
                val registrar = api.pigeonRegistrar
                val codec = registrar.codec()
                ReplyChannel(
                    registrar.messenger as MessageSender,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                    codec,
                    null,
                    5
                ).send(
                    android.support.v4.media.session.a_2.g0(source, view, handler, host, realm),
                    ContextHolder(reply, 8)
                )
            }

            2 -> {
                val audioTrack = first as AudioTrack
                val listener = second as TrackListener?
                val eventHandler = third as Handler?
                val config = fourth as TrackConfig?
                val releaseLatch = fifth as ReleaseLatch
                // Because the cleanup sits in finally, the listener, latch and counter are updated
                // even if flush or release throws.
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The listener is notified only when one is given and its handler's looper
                    // thread is still alive; eventHandler must be non-null whenever a listener is
                    // present.
                    if (listener != null && eventHandler!!.looper.thread.isAlive) {
                        eventHandler.post(ListenerTask(27, listener, config))
                    }
                    // The latch is opened whether or not the release succeeded.
                    releaseLatch.open()
                    // Each finished release decrements the shared count under releaseLock. When it
                    // reaches zero, the shared executor is shut down and cleared: 2 pending
                    // becomes 1 and keeps it, while 1 becomes 0 and shuts it down.
                    synchronized(TrackSink.releaseLock) {
                        TrackSink.pendingReleaseCount--
                        if (TrackSink.pendingReleaseCount == 0) {
                            TrackSink.releaseExecutor.shutdown()
                            TrackSink.releaseExecutor = null
                        }
                    }
                }
            }

            else -> {
                val condition = fifth as Condition
                val openIdKeyUrl = first as URL
                val result = second as Ref.ObjectRef<String?>
                val kid = third as String
                val lock: Lock = fourth as ReentrantLock
                val connection = openIdKeyUrl.openConnection() as HttpURLConnection
                try {
                    val inputStream = connection.inputStream
                    val reader = InputStreamReader(inputStream, TextCharsets.DEFAULT)
                    val body = com.bumptech.glide.d_2.M(BufferedReader(reader, 8192))
                    connection.inputStream.close()
                    // The body is parsed as a JSON object and the value under kid is stored in
                    // result; optString does not throw when kid is missing.
                    result.element = JSONObject(body).optString(kid)
                } catch (e: Exception) {
                    // Any failure here, such as a network error or malformed JSON, is logged at
                    // debug level and leaves result unchanged.
                    Log.d(OidcKeyFetcher::class.java.name, e.message ?: "Error getting public key")
                } finally {
                    connection.disconnect()
                    // The condition is signalled while holding the lock, as Condition requires, so
                    // a thread awaiting the fetch wakes even after a failure.
                    lock.lock()
                    try {
                        condition.signal()
                    } finally {
                        lock.unlock()
                    }
                }
            }
        }
    }
}

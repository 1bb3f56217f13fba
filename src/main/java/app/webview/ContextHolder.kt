/*
 * Routes calls from several callback interfaces through one class, with the constructor-supplied
 * kind choosing the branch each method takes. Focus checks, the value mapper and the empty-result
 * factory ignore kind. Error acceptance, gamma conversion, handler calls and channel replies all
 * switch on it. handleCall unpacks a list request, runs the work inside a try block and passes a
 * list built on either path to the PermissionHandler through encodeMessage. onChannelMessage posts
 * a failed reply as a PlatformException, and reports a non-list reply as a channel-error that
 * names the channel tied to that kind.
 */
package app.webview

import input.BinaryInput
import input.ResultCodes
import mapping.Mapper
import values.VoidValue
import functions.Decoder
import functions.GammaCurve
import functions.MessageEncoder
import listeners.MessageListener
import consumers.ErrorConsumer
import android.util.Log
import android.view.View
import android.webkit.WebViewClient
import app.handlers.PermissionHandler
import app.init.ChannelErrorReporter
import events.EventBus
import views.FocusChecker
import views.ViewHandler
import urls.UrlDecoder
import formatting.ErrorFormatter
import java.io.IOException
import kotlin.math.pow
import kotlin.math.withSign

/**
 * Implements several callback interfaces in one class; [kind] selects the behaviour of each call.
 */
class ContextHolder(val kind: Int) :
    FocusChecker,
    ViewHandler,
    Mapper,
    Decoder,
    ErrorConsumer,
    GammaCurve,
    MessageEncoder,
    MessageListener {

    /**
     * Ignores kind and answers from the view's own focus state.
     */
    override fun isFocused(view: View): Boolean {
        return view.hasFocus()
    }

    /**
     * Never returns normally. Kind 19 casts the argument to BinaryInput, which fails with
     * ClassCastException for another type, and otherwise throws IllegalArgumentException. Every
     * other kind rethrows the argument cast to IOException.
     */
    @Throws(IOException::class)
    override fun accept(throwable: Any?) {
        when (kind) {
            19 -> {
                throwable as BinaryInput
                // The %,d flag groups digits by the default locale, so in an English locale the
                // limit prints as 2,147,483,647.
                throw IllegalArgumentException(
                    String.format("Cannot read more than %,d into a byte array", Int.MAX_VALUE)
                )
            }
            else -> throw throwable as IOException
        }
    }

    /**
     * Discards the argument and returns the shared VoidValue.value for any input, including null.
     */
    override fun apply(void: Any?): Any? = VoidValue.value

    /**
     * Both curves work on the magnitude and restore the input's sign with withSign, so f(-x) =
     * -f(x). Kinds other than 27 and 28 return the input unchanged.
     */
    override fun convertGamma(gamma: Double): Double {
        when (kind) {
            27 -> {
                // linear to sRGB
                val signedX = if (gamma < 0) -gamma else gamma
                // At or above the threshold the power segment applies, and below it a linear
                // scale. For 1.0 the power branch gives (1 - 0.05213...) / 0.94786... = 1.0.
                val y = if (signedX >= 0.0031308049535603718) {
                    (signedX.pow(0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                } else {
                    // Example: 0.001 is below the threshold and gives 0.001 / 0.0773993... ≈
                    // 0.01292.
                    signedX / 0.07739938080495357
                }
                // Copies gamma's sign onto the result, so -0.001 maps to about -0.01292 and -0.0
                // stays -0.0.
                return y.withSign(gamma)
            }
            28 -> {
                // sRGB to linear
                val signedY = if (gamma < 0) -gamma else gamma
                // Mirrors case 27 with the reciprocal constants. 1.0 gives (0.94786... +
                // 0.05213...)^2.4 = 1.0, and 0.01292 falls below the threshold and scales back to
                // about 0.001.
                val x = if (signedY >= 0.04045) {
                    (0.9478672985781991 * signedY + 0.05213270142180095).pow(2.4)
                } else {
                    (signedY * 0.07739938080495357)
                }
                // Restores the sign, so -1.0 comes back as -1.0.
                return x.withSign(gamma)
            }
            else -> return gamma
        }
    }

    /**
     * The casts and index reads on request sit outside the try blocks. A request of the wrong
     * shape therefore throws to the caller, and nothing is passed to encodeMessage.
     */
    override fun handleCall(request: Any?, result: PermissionHandler) {
        when (kind) {
            // Kind 13 expects [WebViewClient, Boolean], and every other kind expects [String].
            13 -> {
                request as List<*>
                val viewClient = request[0] as WebViewClient
                val shouldOverrideUrlLoading = request[1] as Boolean

                val returnValue: List<Any?> = try {
                    // Only a Source client can hold the value. Any other client is routed through
                    // the catch below, so the caller gets an error list instead of an exception.
                    if (viewClient !is Source) {
                        throw IllegalStateException(
                            "This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading."
                        )
                    }
                    // The assignment happens before a_2.f0 is called, so by the time that result
                    // is returned the client already holds the new value.
                    viewClient.returnValue = shouldOverrideUrlLoading
                    android.support.v4.media.session.a_2.f0(null)
                } catch (exception: Throwable) {
                    // A PlatformException keeps its own code, message and details. Any other
                    // throwable is described by its simple class name, its toString, and a
                    // formatted string joining its cause and stack trace.
                    if (exception is PlatformException) {
                        android.support.v4.media.session.a_2.g0(exception.code, exception.message, exception.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ErrorFormatter.format("Cause: ", exception.cause, ", Stacktrace: ", Log.getStackTraceString(exception))
                        )
                    }
                }
                // Runs on both paths, because returnValue is assigned either in the try or in the
                // catch.
                result.encodeMessage(returnValue)
            }
            else -> {
                request as List<*>
                // Only the first element is read, and any further elements are ignored.
                val uri = request[0] as String

                val returnValue: List<Any?> = try {
                    // The decode runs inside the try, so a decoding failure takes the same error
                    // path as case 13.
                    android.support.v4.media.session.a_2.f0(UrlDecoder.decode(uri))
                } catch (exception: Throwable) {
                    if (exception is PlatformException) {
                        android.support.v4.media.session.a_2.g0(exception.code, exception.message, exception.details)
                    } else {
                        android.support.v4.media.session.a_2.g0(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ErrorFormatter.format("Cause: ", exception.cause, ", Stacktrace: ", Log.getStackTraceString(exception))
                        )
                    }
                }
                result.encodeMessage(returnValue)
            }
        }
    }

    /**
     * Ignores the input and returns ResultCodes.EMPTY.
     */
    override fun createEmptyResult(input: BinaryInput): Any? = ResultCodes.EMPTY

    override fun onChannelMessage(message: Any?) {
        // A list reply with more than one element carries an error; any other reply means the channel could not be reached.
        when (kind) {
            // Kinds 0 to 12 and 15 each have a branch of their own. They differ only in the
            // channel name placed in the connection error. Any kind not listed, such as 13 or 14,
            // falls to the else branch.
            0 -> {
                if (message is List<*>) {
                    // A list of size 0 or 1 counts as success and nothing is posted.
                    if (message.size > 1) {
                        // Elements 0 and 1 must be Strings, or the cast throws ClassCastException.
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        // Cast to a nullable String, so a null stack trace is accepted.
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Reached for null or any other non-list reply, with the channel-error code
                    // and a message naming the onLoadResource channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onLoadResource'.",
                        "")
                }
                return
            }
            1 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Same handling as kind 0, but the message names the onReceivedLoginRequest
                    // channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest'.",
                        "")
                }
                return
            }
            2 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Same handling as kind 0, but the message names the onPageStarted channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageStarted'.",
                        "")
                }
                return
            }
            3 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest'.",
                        "")
                }
                return
            }
            4 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Same handling as kind 0, but the message names the requestLoading channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading'.",
                        "")
                }
                return
            }
            5 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible'.",
                        "")
                }
                return
            }
            6 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError'.",
                        "")
                }
                return
            }
            7 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Same handling as kind 0, but the message names the onPageFinished channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished'.",
                        "")
                }
                return
            }
            8 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest'.",
                        "")
                }
                return
            }
            9 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission'.",
                        "")
                }
                return
            }
            10 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Same handling as kind 0, but the message names the onReceivedSslError
                    // channel.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError'.",
                        "")
                }
                return
            }
            11 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged'.",
                        "")
                }
                return
            }
            12 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory'.",
                        "")
                }
                return
            }
            15 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    // Kind 15 reports on the WebViewPoint channel rather than a WebViewClient one.
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                        "")
                }
                return
            }
            else -> {
                // Fallback for every kind without a branch of its own, reporting on the
                // X509Certificate channel.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val stackTrace = message[2] as String?

                        EventBus.post(PlatformException(code, errorMessage, stackTrace))
                    }
                } else {
                    ChannelErrorReporter.report("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                        "")
                }
                return
            }
        }
    }

    /**
     * Discards owner, so behaviour depends only on kind.
     */
    constructor(owner: Any?, kind: Int) : this(kind)
}

/*
 * Turns a nullable string into one effect chosen by kind. For screen-state targets it returns a
 * copy with the text placed in one field. For a semantics receiver or a web view it applies the
 * text in place and returns Unit. The target is cast to the type its kind needs, so a mismatched
 * or null target throws.
 */
package app.dispatch

import accessibility.AccessibilityText
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import deeplink.DeeplinkSource
import deeplink.DeeplinkState
import deeplink.PendingDeeplink
import java.util.Date
import payload.PayloadBatchState
import report.ReportState
import report.StatusText
import report.TimedStatus
import semantics.textValue
import state.Message
import state.Notice
import state.ParentState
import state.Prompt
import state.Waiting

/**
 * Applies [text] to the given target, selected by [kind]: a screen state to copy,
 * a semantics receiver or a web view.
 */
class StateReducerLambda(val text: String?, val kind: Int) : (Any?) -> Any {
    override fun invoke(target: Any?): Any {
        return when (kind) {
            0 -> (target as IdleScreenState).copy(selection = IdleSelection(text))
            1 -> {
                val receiver = target as SemanticsPropertyReceiver
                // A null text still produces a tag, because concatenation renders it as null: text
                // 42 gives manage_screen_chevron_icon_42, and null gives
                // manage_screen_chevron_icon_null.
                h2.s_2.g(receiver, "manage_screen_chevron_icon_" + text)
                Unit
            }
            2 -> {
                val receiver = target as SemanticsPropertyReceiver
                // This branch skips the call when text is null, while kinds 10 and 11 pass text to
                // h2.s_2.e either way.
                if (text != null) {
                    h2.s_2.e(receiver, text)
                }
                Unit
            }
            3 -> {
                val state = target as ParentState
                // Two fields change at once: phase becomes Waiting and the text becomes the
                // prompt. Kinds 4 to 6 replace only the phase.
                state.copy(phase = Waiting, prompt = Prompt(text))
            }
            4 -> {
                val state = target as ParentState
                state.copy(phase = Message(text))
            }
            5 -> {
                val state = target as ParentState
                state.copy(phase = Notice(text))
            }
            6 -> (target as ParentState).copy(phase = Notice(text))
            7 -> {
                val state = target as DeeplinkState
                state.copy(error = null, source = DeeplinkSource.INTERMEDIATE_DEEPLINK, pending = PendingDeeplink(text))
            }
            8 -> {
                val receiver = target as SemanticsPropertyReceiver
                h2.q_2.b.a(receiver, text)
                Unit
            }
            9 -> {
                val view = target as WebView
                // With a null base URL, the WebView uses about:blank as the base, so relative
                // links inside the HTML do not resolve against any site.
                view.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
                Unit
            }
            10 -> {
                val receiver = target as SemanticsPropertyReceiver
                h2.s_2.e(receiver, text)
                Unit
            }
            11 -> {
                val receiver = target as SemanticsPropertyReceiver
                h2.s_2.e(receiver, text)
                Unit
            }
            12 -> {
                val state = target as PayloadBatchState
                state.copy(name = text)
            }
            13 -> (target as PayloadBatchState).copy(description = text)
            14 -> {
                val state = target as ReportState
                state.copy(status = StatusText(text))
            }
            // The timestamp is the current time in milliseconds since the epoch, read each time
            // the lambda runs.
            15 -> (target as ReportState).copy(status = TimedStatus(text, Date().time))
            16 -> {
                val receiver = target as SemanticsPropertyReceiver
                h2.s_2.e(receiver, AccessibilityText.describe(text))
                Unit
            }
            else -> {
                // Every kind not listed, negative values included, sets textValue directly.
                val receiver = target as SemanticsPropertyReceiver
                receiver.textValue = text
                Unit
            }
        }
    }
}

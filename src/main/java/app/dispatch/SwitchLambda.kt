package app.dispatch

import functions.Invokable2
import common.UnitValue
import http.HttpDefaults
import http.HttpMethod
import http.HttpRequest
import context.CombinedContext
import context.Context
import context.Element
import context.ElementKey
import context.EmptyContext
import context.KeyedElement
import app.ui.adapters.ListItem
import app.ui.buttons.ButtonItem
import app.ui.util.UiUtils
import fields.FieldState
import fields.Formatter
import events.EventBus
import forms.ValueState
import runtime.Composer
import runtime.Keys
import features.Feature
import collections.ListUtils
import selection.PaymentSelectionState
import payments.PaymentState
import payments.SessionState
import java.net.HttpURLConnection

/**
 * Several two-argument callbacks merged into one class; [selector] chooses which one runs.
 */
class QueueLambda(val selector: Int) : Invokable2 {
    /** Only [selector] is used; the first argument is ignored. */
    constructor(ignored: Int, selector: Int) : this(selector)

    override fun invoke(first: Any?, second: Any?): Any? {
        // Each branch casts both arguments to the types it expects, so a caller passing other
        // types gets a ClassCastException rather than a fallback. Branches return either a
        // computed value or UnitValue.INSTANCE, and the second argument is ignored in some of
        // them, such as 0 and 3.
        return when (selector) {
            0 -> {
                first as Composer
                second as Int
                UiUtils.consentScreen(Keys.updateFlags(1), first)
                UnitValue.INSTANCE
            }
            1 -> {
                first as IDConsentContentState
                second as ListItem
                // Passes the list item in the second slot of copyWith, leaving the others null.
                // Case 2 passes it in the first slot instead.
                IDConsentContentState.copyWith(first, null, second, null, 5)
            }
            2 -> {
                first as IDConsentContentState
                second as ListItem
                IDConsentContentState.copyWith(first, second, null, null, 6)
            }
            3 -> {
                first as Composer
                second as Int
                EventBus.render(Keys.updateFlags(1), first)
                UnitValue.INSTANCE
            }
            4 -> {
                first as ButtonItem
                second as ListItem
                // Same pattern as cases 1 and 2, with the item as the first replacement.
                ButtonItem.copyWith(first, second, null, 2)
            }
            5 -> {
                first as Boolean
                second as Boolean;
                // True only when both flags are false; any true input gives false.
                !first && !second
            }
            6 -> {
                first as String
                second as Element
                // Joins elements with ", " and skips the separator on an empty accumulator. For
                // example, "" and B gives "B", then "B" and C gives "B, C".
                if (first.isEmpty()) second.toString() else "$first, $second"
            }
            7 -> {
                first as Context
                second as Element
                var result: Context = second
                // Removing the new element's key first lets second replace an existing element
                // with the same key instead of duplicating it. If nothing remains, the result is
                // just second.
                val remaining = first.minusKey(second.key)
                if (remaining !== EmptyContext.INSTANCE) {
                    // an element stored under ElementKey is re-added ahead of the rest
                    val keyed = remaining.get(ElementKey.INSTANCE) as KeyedElement?
                    if (keyed == null) {
                        result = CombinedContext(second, remaining)
                    } else {
                        val rest = remaining.minusKey(ElementKey.INSTANCE)
                        // Example: first holds A and keyed K, second is B. Then remaining is [A,
                        // K] and rest is [A], so the result is Combined(K, Combined(B, A)). If
                        // first held only K, the result is Combined(K, B).
                        result = if (rest === EmptyContext.INSTANCE) CombinedContext(keyed, result)
                        else CombinedContext(keyed, CombinedContext(second, rest))
                    }
                }
                result
            }
            8 -> {
                (first as HttpURLConnection).also { conn ->
                    second as HttpRequest
                    // Timeouts come from shared defaults, not from the request.
                    conn.connectTimeout = HttpDefaults.connectTimeout
                    conn.readTimeout = HttpDefaults.readTimeout
                    conn.useCaches = second.useCaches()
                    conn.requestMethod = second.method().methodName()
                    // All request properties must be set before outputStream is opened. Opening it
                    // connects, and HttpURLConnection rejects property changes after connecting.
                    for ((key, value) in second.headers()) conn.setRequestProperty(key, value)
                    if (HttpMethod.POST == second.method()) {
                        // doOutput has to be true before outputStream is requested, or the
                        // connection refuses to hand out a stream. Non-POST requests never write a
                        // body.
                        conn.doOutput = true
                        second.postHeaders()?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                        // use closes the stream after writeBody, even if writing throws.
                        conn.outputStream.use { second.writeBody(it) }
                    }
                }
                // The connection is configured in place; callers get UnitValue.INSTANCE, not the
                // connection.
                UnitValue.INSTANCE
            }
            9 -> {
                first as FieldState
                second as Boolean
                first.shouldShowMessage(second)
            }
            10 -> {
                first as Boolean
                second as FieldState
                // Yields the message only when first is true. It yields null when first is false
                // or when there is no message.
                second.message()?.let { if (first) it else null }
            }
            11 -> {
                first as Boolean
                second as String
                // The arguments are swapped, so the String becomes the first ValueState argument
                // and the flag the second. Case 26 passes them in call order instead.
                ValueState(second, first)
            }
            12 -> {
                first as List<*>
                second as Feature
                // Falls back to second only when elementOrNull yields null. A non-null value that
                // is not a Feature fails the cast.
                ListUtils.elementOrNull(first) as Feature? ?: second
            }
            13 -> {
                first as FieldState
                second as Boolean
                first.shouldShowMessage(second)
            }
            14 -> {
                first as Boolean
                second as FieldState
                second.message()?.let { if (first) it else null }
            }
            15 -> {
                first as Boolean
                second as String
                ValueState(second, first)
            }
            16 -> {
                first as Boolean
                second as String?
                ValueState(second, first)
            }
            17 -> {
                first as Boolean
                second as String?
                ValueState(second, first)
            }
            18 -> {
                first as String
                second as Throwable
                // Both arguments are only cast, and nothing else is done with them.
                UnitValue.INSTANCE
            }
            19 -> {
                first as PaymentSelectionState?
                second as PaymentState?
                second?.isSelected ?: false
            }
            20 -> {
                first as List<*>
                second as PaymentState?
                second?.let {
                    // No items gives false, and one item needs the state both enabled and
                    // required. With two or more items, enabled alone is enough, so two items with
                    // an enabled, non-required state give true.
                    when (first.size) {
                        0 -> false
                        1 -> it.isEnabled && it.isRequired
                        else -> it.isEnabled
                    }
                } ?: false
            }
            21 -> {
                first as PaymentSelectionState?
                second as SessionState?
                second?.options?.let {
                    // Null results when the session, its options or the selection state is null,
                    // or when the options are disabled.
                    if (it.isEnabled && first != null) first.current else null
                }
            }
            22 -> {
                first as FieldState
                second as Boolean
                first.shouldShowMessage(second)
            }
            23 -> {
                first as Boolean
                second as String
                ValueState(second, first)
            }
            24 -> {
                first as Boolean
                second as String?
                ValueState(second, first)
            }
            25 -> {
                first as String
                second as Formatter
                // Formatting is delegated entirely to the Formatter.
                second.format(first)
            }
            26 -> {
                first as String
                second as Boolean
                // Unlike cases 11 and 28, the String comes first and the flag second, so no swap
                // is needed.
                ValueState(first, second)
            }
            27 -> {
                first as FieldState
                second as Boolean
                first.shouldShowMessage(second)
            }
            28 -> {
                first as Boolean
                second as String
                ValueState(second, first)
            }
            else -> {
                // Catches every selector outside 0–28, including negative values. Like case 18, it
                // only casts its arguments.
                first as String
                second as Throwable
                UnitValue.INSTANCE
            }
        }
    }
}

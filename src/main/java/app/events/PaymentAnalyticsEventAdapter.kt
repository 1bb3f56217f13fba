package app.events

import callbacks.PaymentAnalyticsEventListener
import com.stripe.android.networking.PaymentAnalyticsEvent
import kotlin.jvm.internal.FunctionAdapter

// Listener backed by a function; two adapters are equal when they wrap the same function.
internal class PaymentAnalyticsEventAdapter(private val function: (PaymentAnalyticsEvent) -> Unit) :
    PaymentAnalyticsEventListener, FunctionAdapter {
    override fun onEvent(it: PaymentAnalyticsEvent) = function(it)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Matches any listener that is also a FunctionAdapter over the same function, so two adapters
     * built from one lambda compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is PaymentAnalyticsEventListener && other is FunctionAdapter &&
            function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}

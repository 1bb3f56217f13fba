// Stand-in for Stripe's PaymentSheet (payments are not rebuilt): no payment is taken; the sheet answers Canceled unless a test has set the answer.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity

class PaymentSheet(activity: ComponentActivity, private val callback: PaymentSheetResultCallback) {
    fun interface PaymentSheetResultCallback {
        fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
    }

    data class Configuration @JvmOverloads constructor(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
    )

    data class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    /** The answer is delivered on the main thread, as from the sheet's activity. */
    @JvmOverloads
    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        val result = nextResult ?: PaymentSheetResult.Canceled
        nextResult = null
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    companion object {
        private var nextResult: PaymentSheetResult? = null

        /** For tests only: the answer of the next sheet presented (once). */
        @JvmStatic
        fun setNextResultForTest(result: PaymentSheetResult?) {
            nextResult = result
        }
    }
}

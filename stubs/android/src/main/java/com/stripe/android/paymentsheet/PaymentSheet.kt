// Stand-in for Stripe's PaymentSheet (payments are not rebuilt): no payment is taken; the sheet answers Canceled.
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
        /**
         * The client secret and configuration are ignored; Stripe's sheet shows a payment screen
         * and can also answer Completed or Failed.
         */
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(PaymentSheetResult.Canceled) }
    }
}

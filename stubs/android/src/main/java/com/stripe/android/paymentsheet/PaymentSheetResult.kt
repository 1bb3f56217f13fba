// Stand-in for Stripe's PaymentSheetResult (not served here).
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()

    object Canceled : PaymentSheetResult()

    data class Failed(val error: Throwable) : PaymentSheetResult()
}

/*
 * A payment event that carries only an error message string.
 */
package app.payment

import app.text.PaymentEvent

class PaymentError(val errorMessage: String) : PaymentEvent()

/*
 * A payment event carrying an optional session id and the pay page context.
 */
package app.payment

import app.paypage.PayPageContext
import app.text.PaymentEvent

class PayPageState(val sessionId: String?, val payPageContext: PayPageContext) : PaymentEvent()

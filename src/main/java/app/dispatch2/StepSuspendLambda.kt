/*
 * Subscribes a PaymentSuspendLambda, built from the session and selection interactor, to the
 * owner's events; the scope argument goes unused.
 */
package app.dispatch2

import paymentdata.PaymentSession
import selection.SelectionInteractor

class StepSuspendLambda(
    val owner: SelectionOwner,
    val session: PaymentSession,
    val paymentMethod: SelectionInteractor,
) {
    suspend fun invoke(scope: Any?) {
        owner.events.observe(
            PaymentSuspendLambda(0, session, paymentMethod),
        )
    }
}

/*
 * Packs three unrelated two-argument callbacks into one function object, and kind picks which one
 * runs. Kind 0 renders through StyleBars and every other kind except 1 renders through FieldRows,
 * each using the first argument as the compose context. Kind 1 turns a wallet outcome, or a result
 * that is already ready, into a delivery on the captured ResultCallback. The five fields are fixed
 * at construction and read only inside invoke, so their runtime types must match what the chosen
 * branch casts them to, or the cast throws ClassCastException.
 */
package app.dispatch2

import app.api.PrimaryFetchTask
import app.api.SecondaryFetchTask
import app.composition.ChangeFlags
import app.composition.ComposeContext
import app.controllers.FieldController
import app.errors.ErrorResults
import app.errortypes.ErrorType
import app.fields.FieldRows
import app.focus.FocusTarget
import app.module.WalletModule
import app.otp.FieldElement
import app.otp.ResultForwarder
import app.results.CallResult
import app.results.ResultCallback
import app.screens.StyleBars
import app.wallet.WalletCanceled
import app.wallet.WalletCompleted
import app.wallet.WalletFailed
import app.wallet.WalletOutcome

/**
 * Two-argument function whose behaviour is selected by [kind].
 */
class ActionHandler : (Any?, Any?) -> Any? {

    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val flag: Boolean

    @JvmField
    val dependency: Any?

    @JvmField
    val argument: Any?

    constructor(callback: ResultCallback, flag: Boolean, module: WalletModule, paymentMethodId: String?) {
        // This constructor always builds kind 1, so invoke treats target as the callback,
        // dependency as the WalletModule and argument as the payment method id.
        kind = 1
        target = callback
        this.flag = flag
        dependency = module
        argument = paymentMethodId
    }

    /**
     * General constructor: kind alone decides how target, dependency and argument are cast later
     * in invoke.
     */
    constructor(flag: Boolean, target: Any?, dependency: Any?, argument: Any?, reserved: Int, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
        this.dependency = dependency
        this.argument = argument
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        // Only 0 and 1 are matched explicitly; every other kind value goes to the field-row
        // branch.
        when (kind) {
            0 -> {
                val context = first as ComposeContext
                val changed = ChangeFlags.update(1)
                StyleBars.render(flag, target as Style, dependency as () -> Unit, argument as () -> Unit, context, changed)
                return Unit
            }
            1 -> {
                val outcome = first as WalletOutcome?
                val result = second as CallResult?
                val callback = target as ResultCallback
                // A non-null result wins and is delivered unchanged while the outcome is ignored;
                // when both are null, nothing is delivered.
                if (result != null) {
                    callback.deliver(result)
                } else if (outcome != null) {
                    when (outcome) {
                        WalletCompleted -> {
                            val paymentMethodId = argument as String?
                            val module = dependency as WalletModule
                            // flag picks the fetch task that reloads the payment method: true
                            // pairs PrimaryFetchTask with a ResultForwarder, false pairs
                            // SecondaryFetchTask with another wrapper. Both tasks get the same id,
                            // account id and expand value, and both are executed on module.stripe
                            // with the callback wrapped.
                            if (flag) {
                                val stripe = module.stripe
                                val accountId = module.accountId
                                val expand = android.support.v4.media.session.a_2.f0("payment_method")
                                stripe.execute(ResultForwarder(callback, 16), PrimaryFetchTask(stripe, paymentMethodId, accountId, expand, null))
                            } else {
                                val stripe = module.stripe
                                val accountId = module.accountId
                                val expand = android.support.v4.media.session.a_2.f0("payment_method")
                                stripe.execute(com.bumptech.glide.g(callback, 19), SecondaryFetchTask(stripe, paymentMethodId, accountId, expand, null))
                            }
                        }
                        // A cancel is not an exception; it becomes an error result carrying the
                        // Canceled type name and a fixed message.
                        WalletCanceled -> callback.deliver(ErrorResults.create(ErrorType.Canceled.toString(), "Google Pay has been canceled"))
                        is WalletFailed -> callback.deliver(ErrorResults.fromError(ErrorType.Failed.toString(), outcome.error))
                    }
                }
                return Unit
            }
            else -> {
                // Reached for every kind other than 0 and 1, for example 2 or -1.
                val context = first as ComposeContext
                val changed = ChangeFlags.update(3073)
                FieldRows.render(flag, target as FieldElement, dependency as FieldController, argument as FocusTarget, context, changed)
                return Unit
            }
        }
    }
}

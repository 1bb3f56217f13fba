/*
 * Routes one result callback to one of several handlers, chosen by an integer code fixed at
 * construction, so that a single listener class can serve many result sources. Each branch casts
 * the incoming result and the stored target to the types it expects. It then either forwards the
 * result unchanged or translates it first: connection-sheet outcomes become instant-debit or
 * bank-account results, Google Pay task statuses become published or stored results, flow outcomes
 * become callback errors, and activity result codes become status maps. The constructor's caller
 * decides how code, target type and result type pair up, and a mismatch surfaces as a
 * ClassCastException inside onResult.
 */
package app.adapter

import activityresult.ActivityResult
import activityresult.ResultListener
import android.app.Activity
import android.support.v4.media.session.a_2
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import auth.AuthHost
import bankconnections.BankAccountResponse
import bankconnections.BankAccountResult
import bankconnections.ConnectionsSheetResult
import bankconnections.InstantDebitsResult
import bridge.BridgeMap
import camera.PhotoCapture
import challenge.ChallengeResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.ApiTaskResult
import com.stripe.android.googlepaylauncher.GooglePayLauncherActivity
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncherActivity
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity
import connections.SessionResult
import connections.TokenResult
import converters.Converters
import enums.ErrorType
import errorreporting.ErrorEvent
import errorreporting.UnexpectedErrorEvent
import errorutils.ErrorFactory
import flowcontroller.FlowResultHandler
import googlepay.GooglePayResult
import googlepay.LaunchResult
import googlepay.PaymentMethodResult
import instantdebits.InstantDebitsResultCallback
import java.io.File
import kotlinx.coroutines.launch
import link.LinkLauncher
import link.LinkResult
import listeners.GooglePayResultListener
import mapping.SessionMapping
import model.CreateParams
import org.json.JSONObject
import payments.ConnectionsResultHandler
import payments.PaymentSheetHost
import paymentsheet.PaymentSheetOutcome
import plugin.LauncherPlugin
import promises.PromiseUtils
import resulthandling.ResultHandler
import results.ActivityResultConsumer
import sheetflow.FlowResult
import state.ValueHolder
import threeds.ChallengeResultCallback
import transaction.TransactionResult
import usbankaccount.BankAccountResultCallback

/**
 * Shared result callback; [kind] selects which handler receives the result delivered to [target].
 */
class ResultDispatcher(val target: Any, val kind: Int) : ResultListener {

    /**
     * The suppression covers the generic ApiTaskResult<PaymentData> casts and the function-type
     * cast in branch 3, whose type arguments cannot be checked at run time because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: Any?) {
        // Branches 0 to 15 each pin one result type, and any other kind value, whether negative or
        // above 15, falls to the final branch, so that branch must only be reached with a
        // LauncherPlugin target.
        when (kind) {
            // Session results go straight to the handler without inspection.
            0 -> {
                val sessionResult = result as SessionResult
                (target as ResultHandler).handle(sessionResult)
            }
            // Takes the same path as branch 0: the session result is cast and handed to the
            // ResultHandler target.
            1 -> {
                val sessionResult = result as SessionResult
                (target as ResultHandler).handle(sessionResult)
            }
            // Turns a token result into a settlement of the promise held by the handler's
            // fragment.
            2 -> {
                val tokenResult = result as TokenResult
                val fragment = (target as ConnectionsResultHandler).fragment
                // A cancel rejects the promise, while a failure resolves it with an error object
                // rather than rejecting, so code waiting on the promise must inspect the resolved
                // value to tell failure from success.
                when (tokenResult) {
                    is TokenResult.Canceled ->
                        PromiseUtils.rejectPromise(ErrorType.Canceled, "The flow has been canceled", fragment.promise)
                    is TokenResult.Failed ->
                        fragment.promise.resolve(ErrorFactory.createError(ErrorType.Failed.toString(), tokenResult.error))
                    is TokenResult.Completed -> {
                        // The resolved map has exactly two keys, "session" and "token", each
                        // converted to a bridge-friendly form by its mapping helper.
                        val map = BridgeMap()
                        map.put("session", SessionMapping.mapFromSession(tokenResult.session))
                        map.put("token", Converters.mapFromToken(tokenResult.token))
                        fragment.promise.resolve(map)
                        // Detach the helper fragment once the result has been delivered.
                        val activity = fragment.context.activity
                        // The safe-call chain skips removal when the fragment has no activity;
                        // commitAllowingStateLoss lets the removal proceed even after the
                        // activity's state was saved, where a plain commit would throw.
                        activity?.supportFragmentManager?.let {
                            it.beginTransaction().remove(fragment).commitAllowingStateLoss()
                        }
                    }
                }
            }
            // The holder's value is treated as a one-argument function and called with the raw,
            // unconverted result; a value that is not a function fails the cast here.
            3 -> {
                ((target as ValueHolder).value as (Any?) -> Unit).invoke(result)
            }
            4 -> {
                val activityResult = result as ActivityResult
                val capture = target as PhotoCapture
                // Only RESULT_OK and RESULT_CANCELED are acted on, and any other result code
                // leaves the photo file and both callbacks untouched.
                when (activityResult.resultCode) {
                    // The success callback receives the same path the capture was set up with, not
                    // the file contents.
                    Activity.RESULT_OK -> capture.onPhotoTaken.invoke(capture.photoFilePath)
                    Activity.RESULT_CANCELED -> {
                        // The file at the prepared path is deleted before onCancel runs; delete()
                        // just returns false if nothing exists there.
                        File(capture.photoFilePath).delete()
                        capture.onCancel.invoke()
                    }
                }
            }
            // Maps a connections-sheet outcome to an instant-debits result, then hands it to the
            // callback.
            5 -> {
                val sheetResult = result as ConnectionsSheetResult
                val instantDebitsResult = when (sheetResult) {
                    is ConnectionsSheetResult.Canceled -> InstantDebitsResult.Canceled
                    is ConnectionsSheetResult.Completed -> {
                        val data = sheetResult.data
                        val instantDebits = data.instantDebits
                        // A completed sheet without instant-debits data becomes a failure, so the
                        // callback never receives a Completed built from missing fields.
                        if (instantDebits == null) {
                            InstantDebitsResult.Failed(IllegalArgumentException("instant debits data cannot be null"))
                        } else {
                            // data.stripeIntent is passed through as it is here, unlike branch 6,
                            // where a null intent turns the outcome into a failure.
                            InstantDebitsResult.Completed(
                                data.stripeIntent,
                                instantDebits.paymentMethod,
                                instantDebits.bankName,
                                instantDebits.last4,
                                instantDebits.eligibleForIncentive
                            )
                        }
                    }
                    is ConnectionsSheetResult.Failed -> InstantDebitsResult.Failed(sheetResult.error)
                }
                (target as InstantDebitsResultCallback).invoke(instantDebitsResult)
            }
            // Same shape as branch 5 but produces a bank-account result, with two null checks on
            // the completed data.
            6 -> {
                val sheetResult = result as ConnectionsSheetResult
                val bankAccountResult: BankAccountResult = when (sheetResult) {
                    is ConnectionsSheetResult.Canceled -> BankAccountResult.Canceled
                    is ConnectionsSheetResult.Completed -> {
                        val data = sheetResult.data
                        val achPayload = data.achPayload
                        // The checks run in order, so when both the ACH payload and the intent are
                        // null the failure message names the payload.
                        if (achPayload == null) {
                            BankAccountResult.Failed(IllegalArgumentException("ACH payload cannot be null"))
                        } else {
                            val stripeIntent = data.stripeIntent
                            if (stripeIntent == null) {
                                BankAccountResult.Failed(IllegalArgumentException("StripeIntent cannot be null"))
                            } else {
                                // Of the ACH payload, only its session is kept alongside the
                                // intent.
                                BankAccountResult.Completed(BankAccountResponse(stripeIntent, achPayload.session))
                            }
                        }
                    }
                    is ConnectionsSheetResult.Failed -> BankAccountResult.Failed(sheetResult.error)
                }
                (target as BankAccountResultCallback).invoke(bankAccountResult)
            }
            // Handles a Google Pay task for intent confirmation: success starts confirmation,
            // while cancel and errors publish a result.
            7 -> {
                val taskResult = result as ApiTaskResult<PaymentData>
                val activity = target as GooglePayLauncherActivity
                // Only SUCCESS and CANCELED have their own branches; every other status code,
                // including network and developer errors, takes the generic failure path.
                when (taskResult.status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val paymentData = taskResult.result
                        if (paymentData != null) {
                            // The payment data is serialized to JSON and parsed back into creation
                            // params, which confirmIntent then uses.
                            val params = CreateParams.fromGooglePayJson(JSONObject(paymentData.toJson()))
                            // The auth host gets the activity's status bar colour, which is null
                            // when the activity has no window.
                            val host = AuthHost(activity, activity.window?.statusBarColor)
                            val viewModel = activity.j()
                            // Confirmation runs in viewModelScope on the view model's work
                            // context, so it is tied to the view model's lifetime rather than the
                            // activity's.
                            viewModel.viewModelScope.launch(viewModel.workContext) {
                                viewModel.confirmIntent(host, params)
                            }
                        } else {
                            // A SUCCESS status carrying no payment data is both reported as an
                            // unexpected event and published as a failure.
                            activity.c.value.report(UnexpectedErrorEvent.GOOGLE_PAY_MISSING_INTENT_DATA)
                            activity.j().googlePayResult.publish(
                                GooglePayResult.Failed(RuntimeException("Google Pay missing result data."))
                            )
                        }
                    }
                    CommonStatusCodes.CANCELED -> {
                        activity.j().googlePayResult.publish(GooglePayResult.Canceled)
                    }
                    else -> {
                        val status = taskResult.status
                        // The report carries the status message, or an empty string if it is null,
                        // and the code as text.
                        activity.c.value.report(
                            ErrorEvent.GOOGLE_PAY_FAILED,
                            additionalParams = mapOf(
                                "status_message" to status.statusMessage.orEmpty(),
                                "status_code" to status.statusCode.toString()
                            )
                        )
                        val viewModel = activity.j()
                        // With status code 8 and a null message, the text reads "Google Pay failed
                        // with error 8: ", keeping the trailing colon and space.
                        val error = RuntimeException(
                            "Google Pay failed with error " + status.statusCode + ": " + status.statusMessage.orEmpty()
                        )
                        viewModel.googlePayResult.publish(GooglePayResult.Failed(error))
                    }
                }
            }
            8 -> {
                // The launch result is accepted but not used.
                result as LaunchResult
                target as GooglePayResultListener
            }
            // Same status split as branch 7, but outcomes are written to the view model's result
            // state instead of being published.
            9 -> {
                val taskResult = result as ApiTaskResult<PaymentData>
                val activity = target as GooglePayPaymentMethodLauncherActivity
                when (taskResult.status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val paymentData = taskResult.result
                        if (paymentData != null) {
                            // On success the payment method is created in the activity's lifecycle
                            // scope, so the work is cancelled if the activity is destroyed.
                            activity.lifecycleScope.launch {
                                activity.j().createPaymentMethod(paymentData)
                            }
                        } else {
                            activity.c.value.report(UnexpectedErrorEvent.GOOGLE_PAY_MISSING_INTENT_DATA)
                            // Missing data yields code 1, the same code the generic branch uses
                            // for unclassified errors.
                            val failure = PaymentMethodResult.Failed(
                                1,
                                RuntimeException("Google Pay failed with missing data.")
                            )
                            // updateState gets null as its first argument in all three outcomes;
                            // only the result object differs.
                            activity.j().resultState.updateState(null, failure)
                        }
                    }
                    CommonStatusCodes.CANCELED -> {
                        activity.j().resultState.updateState(null, PaymentMethodResult.Canceled)
                    }
                    else -> {
                        val status = taskResult.status
                        activity.c.value.report(
                            ErrorEvent.GOOGLE_PAY_FAILED,
                            additionalParams = mapOf(
                                "status_message" to status.statusMessage.orEmpty(),
                                "status_code" to status.statusCode.toString()
                            )
                        )
                        val viewModel = activity.j()
                        val error = RuntimeException(
                            "Google Pay failed with error " + status.statusCode + ": " + status.statusMessage.orEmpty()
                        )
                        // Network errors map to 3, developer errors to 2, everything else to 1.
                        val errorCode = when (status.statusCode) {
                            CommonStatusCodes.NETWORK_ERROR -> 3
                            CommonStatusCodes.DEVELOPER_ERROR -> 2
                            else -> 1
                        }
                        // For example, NETWORK_ERROR yields Failed(3, error), whose message still
                        // shows the raw status code and message.
                        viewModel.resultState.updateState(null, PaymentMethodResult.Failed(errorCode, error))
                    }
                }
            }
            // Link, challenge, 3DS2 transaction and payment-sheet results in branches 10 to 13 are
            // forwarded unchanged to their targets.
            10 -> {
                val linkResult = result as LinkResult
                (target as LinkLauncher).handleResult(linkResult)
            }
            11 -> {
                val challengeResult = result as ChallengeResult
                (target as ChallengeResultCallback).invoke(challengeResult)
            }
            12 -> {
                val transactionResult = result as TransactionResult
                (target as Stripe3ds2TransactionActivity).i(transactionResult)
            }
            13 -> {
                val sheetOutcome = result as PaymentSheetOutcome
                (target as PaymentSheetHost).onPaymentSheetResult(sheetOutcome)
            }
            // The launcher callback takes an (error, value) pair: cancel passes an error with a
            // null value, and completion passes a null error with the value.
            14 -> {
                val flowResult = result as FlowResult
                val launcher = (target as FlowResultHandler).launcher
                // When the launcher has no callback set, the safe calls drop the result without
                // any signal.
                when (flowResult) {
                    is FlowResult.Canceled -> launcher.callback?.invoke(
                        ErrorFactory.createErrorFromMessage(ErrorType.Canceled.toString(), "The flow has been canceled."),
                        null
                    )
                    is FlowResult.Completed -> launcher.callback?.invoke(null, flowResult.value)
                }
            }
            // Raw activity results are passed through without inspecting the result code.
            15 -> {
                val activityResult = result as ActivityResult
                (target as ActivityResultConsumer).invoke(activityResult)
            }
            else -> {
                // Fallback for every kind value not listed above.
                val plugin = target as LauncherPlugin
                val activityResult = result as ActivityResult
                try {
                    // Any result code other than RESULT_CANCELED counts as success, custom codes
                    // included; only a cancel produces a FAILURE map, whose error entry is built
                    // from the result's intent data.
                    if (activityResult.resultCode != Activity.RESULT_CANCELED) {
                        plugin.result.success(mapOf("status" to "SUCCESS"))
                    } else {
                        plugin.result.success(
                            mapOf(
                                "status" to "FAILURE",
                                "error" to a_2.I(activityResult.data)
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while building or sending either map are caught and
                    // passed, together with the plugin's result, to a_2.c0 instead of escaping
                    // onResult.
                    a_2.c0(e, plugin.result)
                }
            }
        }
    }
}

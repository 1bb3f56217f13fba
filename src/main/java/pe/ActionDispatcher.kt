/*
 * Turns zero-argument UI callbacks into view-model operations. Each ActionReference is a bound
 * function reference whose invoke switches on an integer action code and casts boundReceiver to
 * the type that code expects. Most branches do one of four things: call a single receiver method,
 * update its mutable state, launch a suspend block in its viewModelScope, or hand a block plus a
 * ResultReducer to execute. The largest branch starts bank account collection from the bank form,
 * choosing a payment-intent or setup-intent path, and builds deferred-intent arguments for one of
 * two launcher kinds when there is no client secret.
 */
package pe

import accounts.AccountsLoad
import accounts.AccountsViewModel
import actions.StateAction
import activityresult.CallerLauncher
import activityresult.RegistryLauncher
import analytics.LoggedEvent
import androidx.lifecycle.viewModelScope
import bankconfig.CollectConfiguration
import bankconfig.InstantDebitsConfiguration
import bankcontract.DeferredPaymentIntentArgs
import bankcontract.DeferredSetupIntentArgs
import bankform.BankFormEvent
import bankform.BankFormViewModel
import bankinfo.BankSession
import com.stripe.android.paymentsheet.analytics.EventReporter
import com.stripe.android.paymentsheet.ui.SepaMandateActivity
import common.SessionViewModel
import common.StateReducer
import consent.ConsentAction
import consent.ConsentViewModel
import destinations.Destination
import destinations.RouteBuilder
import form.FormController
import institution.InstitutionViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import linking.LinkAccountsBlock
import linking.LinkingLoad
import linking.LinkingViewModel
import manualentry.ManualEntrySubmit
import manualentry.ManualEntryViewModel
import modes.modeOf
import networking.NetworkingLoad
import networking.NetworkingViewModel
import notice.NoticeViewModel
import result.ExitReason
import result.ExitResult
import result.Screen
import results.ResultReducer
import review.ReviewViewModel
import sheet.SheetViewModel
import wallet.ConfirmSelection
import wallet.WalletViewModel

/**
 * Carries an integer action code alongside the arity, owner, name, signature and flags that
 * FunctionReferenceImpl keeps. The receiver passed in becomes boundReceiver, and invoke acts only
 * on that object.
 */
class ActionReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val action: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Unit {

    /**
     * Codes 0 through 27 each expect one receiver type, and any other code treats the receiver as
     * an EventReporter. If the receiver's type does not match its code, the cast throws
     * ClassCastException before anything runs.
     */
    override fun invoke() {
        when (action) {
            0 -> {
                // Clears the input first, then runs the dismiss callback, then reports
                // VERIFICATION_DISMISSED with a null payload.
                val viewModel = boundReceiver as VerificationViewModel
                viewModel.clearInput()
                viewModel.onDismiss.invoke()
                viewModel.eventLogger.report(LoggedEvent.VERIFICATION_DISMISSED, null)
            }
            1 -> {
                val viewModel = boundReceiver as VerificationViewModel
                viewModel.clearInput()
                viewModel.onChangeEmail.invoke()
                // Logout is launched in viewModelScope only after onChangeEmail has returned, so
                // the callback never waits for it.
                viewModel.viewModelScope.launch(block = logOutAction(viewModel))
            }
            // Codes 2, 3 and 4 each forward to a single VerificationViewModel method with no
            // further checks.
            2 -> (boundReceiver as VerificationViewModel).resendCode()
            3 -> (boundReceiver as VerificationViewModel).dismissError()
            4 -> (boundReceiver as VerificationViewModel).onBackPressed()
            5 -> {
                val viewModel = boundReceiver as BankFormViewModel
                // Acts only while the screen has no result; once a result exists, the whole branch
                // does nothing and isProcessing is left as it is.
                if (viewModel.screenState.provider.invoke().result == null) {
                    // isProcessing is set before the has_launched check, so a press after the
                    // first launch still marks the form as processing without launching again.
                    viewModel.mutableState.update { it.copy(isProcessing = true) }
                    val args = viewModel.args
                    val clientSecret = args.clientSecret
                    val savedStateHandle = viewModel.savedStateHandle
                    // Launch the bank account collection only once per saved state.
                    if (savedStateHandle.get<Any>("has_launched") != true) {
                        // The flag is written before any launcher call. If the launcher is null,
                        // or neither a client secret nor an elementsSessionId is present, later
                        // presses still skip the launch.
                        savedStateHandle["has_launched"] = true
                        val emailSource = viewModel.emailSource
                        val isPaymentIntent = args.isPaymentIntent
                        val isInstantDebits = args.isInstantDebits
                        val configProvider = viewModel.paymentConfigProvider
                        // A client secret selects the direct-intent path. Without one, an
                        // elementsSessionId selects the deferred path. With neither, nothing is
                        // launched and no event is sent.
                        if (clientSecret != null) {
                            // The instant-debits configuration carries the email read at this
                            // moment plus the incentive; otherwise the US bank account
                            // configuration is used.
                            val configuration: CollectConfiguration = if (isInstantDebits) {
                                InstantDebitsConfiguration(emailSource.email.invoke(), viewModel.incentive())
                            } else {
                                viewModel.usBankAccountConfiguration()
                            }
                            // Launched is sent before the launcher null check, so it is emitted
                            // even when no launcher is attached; the deferred path below never
                            // sends it.
                            viewModel.events.send(BankFormEvent.Launched)
                            if (isPaymentIntent) {
                                val launcher = viewModel.launcher
                                if (launcher != null) {
                                    // The publishable key and the account id come from two
                                    // separate configProvider.get() calls.
                                    val config = configProvider.get()
                                    val accountConfig = configProvider.get()
                                    launcher.presentForPaymentIntent(
                                        config.publishableKey,
                                        accountConfig.stripeAccountId,
                                        clientSecret,
                                        configuration
                                    )
                                }
                            } else {
                                val launcher = viewModel.launcher
                                if (launcher != null) {
                                    val config = configProvider.get()
                                    val accountConfig = configProvider.get()
                                    launcher.presentForSetupIntent(
                                        config.publishableKey,
                                        accountConfig.stripeAccountId,
                                        clientSecret,
                                        configuration
                                    )
                                }
                            }
                        } else {
                            // The deferred path needs the elementsSessionId; when it is also null,
                            // the press only sets the processing flag and the has_launched flag.
                            val elementsSessionId = args.elementsSessionId
                            if (elementsSessionId != null) {
                                val configuration: CollectConfiguration = if (isInstantDebits) {
                                    InstantDebitsConfiguration(emailSource.email.invoke(), viewModel.incentive())
                                } else {
                                    viewModel.usBankAccountConfiguration()
                                }
                                if (isPaymentIntent) {
                                    val launcher = viewModel.launcher
                                    if (launcher != null) {
                                        val config = configProvider.get()
                                        val accountConfig = configProvider.get()
                                        val formArgs = args.formArgs
                                        // A null amount leaves both amount and currency null;
                                        // otherwise the amount's value is narrowed with toInt().
                                        val amount: Int? = formArgs.amount?.let { it.value.toInt() }
                                        val currency = formArgs.amount?.currency
                                        val onBehalfOf = args.onBehalfOf
                                        val publishableKey = config.publishableKey
                                        val stripeAccountId = accountConfig.stripeAccountId
                                        // Kind 24 keeps the host string in firstValue and the
                                        // session in secondValue and launches through a
                                        // RegistryLauncher. Every other kind stores the two the
                                        // other way round and launches through a CallerLauncher.
                                        when (launcher.kind) {
                                            24 -> {
                                                val session = launcher.secondValue as BankSession
                                                val hostValue = launcher.firstValue as String
                                                // DeferredPaymentIntentArgs takes the session before
                                                // the host string, and its null argument sits
                                                // between elementsSessionId and onBehalfOf.
                                                val input = DeferredPaymentIntentArgs(
                                                    publishableKey, stripeAccountId, configuration, session,
                                                    hostValue, elementsSessionId, null, onBehalfOf, amount, currency
                                                )
                                                (launcher.resultLauncher as RegistryLauncher).launch(input, null)
                                            }
                                            else -> {
                                                val hostValue = launcher.secondValue as String
                                                val session = launcher.firstValue as BankSession
                                                val input = DeferredPaymentIntentArgs(
                                                    publishableKey, stripeAccountId, configuration, session,
                                                    hostValue, elementsSessionId, null, onBehalfOf, amount, currency
                                                )
                                                (launcher.resultLauncher as CallerLauncher).launch(input, null)
                                            }
                                        }
                                    }
                                } else {
                                    val launcher = viewModel.launcher
                                    if (launcher != null) {
                                        val config = configProvider.get()
                                        val accountConfig = configProvider.get()
                                        val onBehalfOf = args.onBehalfOf
                                        val publishableKey = config.publishableKey
                                        val stripeAccountId = accountConfig.stripeAccountId
                                        // Uses the same kind-based split as the payment path, but
                                        // no amount or currency is passed for a setup intent.
                                        when (launcher.kind) {
                                            24 -> {
                                                val hostValue = launcher.firstValue as String
                                                val session = launcher.secondValue as BankSession
                                                // Unlike the payment variant,
                                                // DeferredSetupIntentArgs takes the host string
                                                // before the session.
                                                val input = DeferredSetupIntentArgs(
                                                    publishableKey, stripeAccountId, configuration, hostValue,
                                                    session, elementsSessionId, null, onBehalfOf
                                                )
                                                (launcher.resultLauncher as RegistryLauncher).launch(input, null)
                                            }
                                            else -> {
                                                val hostValue = launcher.secondValue as String
                                                val session = launcher.firstValue as BankSession
                                                val input = DeferredSetupIntentArgs(
                                                    publishableKey, stripeAccountId, configuration, hostValue,
                                                    session, elementsSessionId, null, onBehalfOf
                                                )
                                                (launcher.resultLauncher as CallerLauncher).launch(input, null)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                val viewModel = boundReceiver as AccountsViewModel
                // Starts the accounts load through execute, pairing the AccountsLoad block with
                // ResultReducer(12).
                viewModel.execute(AccountsLoad(viewModel, null), ResultReducer(12))
            }
            7 -> {
                val viewModel = boundReceiver as WalletViewModel
                val state = viewModel.mutableState
                // Without a selected item the press does nothing. Otherwise the state is marked as
                // processing and any earlier error is cleared before the confirm coroutine starts.
                val selectedItem = state.value.selectedItem()
                if (selectedItem != null) {
                    state.update { it.copy(isProcessing = true, errorMessage = null) }
                    viewModel.viewModelScope.launch(block = ConfirmSelection(null, viewModel, selectedItem))
                }
            }
            8 -> {
                val viewModel = boundReceiver as WalletViewModel
                val reason = ExitReason.PayAnotherWay
                // The exit result pairs the PayAnotherWay reason with the mode derived from the
                // wallet's configuration.
                val mode = modeOf(viewModel.configuration)
                val result = ExitResult(reason, mode)
                viewModel.onExit.invoke(result)
            }
            9 -> {
                val viewModel = boundReceiver as WalletViewModel
                // Builds the PaymentMethod screen route and hands it to the wallet's navigator.
                val route = Screen.PaymentMethod.route()
                viewModel.navigator.navigateTo(route)
            }
            10 -> {
                val state = (boundReceiver as WalletViewModel).mutableState
                // Only hides the alert; the rest of the wallet state is untouched.
                state.update { it.copy(isAlertVisible = false) }
            }
            11 -> {
                val viewModel = boundReceiver as ManualEntryViewModel
                // Submits the manual-entry fields as they currently stand, with ResultReducer(18).
                viewModel.execute(ManualEntrySubmit(viewModel, null), ResultReducer(18))
            }
            12 -> {
                // Fills in the test account details before submitting.
                val viewModel = boundReceiver as ManualEntryViewModel
                // The three fields are written before submitting, so the submission reads these
                // values in place of whatever was typed; the confirmation field is set equal to
                // the account number.
                viewModel.routingNumber.value = "110000000"
                viewModel.accountNumber.value = "000123456789"
                viewModel.accountNumberConfirmation.value = "000123456789"
                viewModel.execute(ManualEntrySubmit(viewModel, null), ResultReducer(18))
            }
            13 -> {
                val viewModel = boundReceiver as NetworkingViewModel
                // Launches NetworkingLoad directly in viewModelScope rather than through execute,
                // so no reducer is paired with it.
                viewModel.viewModelScope.launch(block = NetworkingLoad(viewModel, null))
            }
            14 -> {
                val viewModel = boundReceiver as LinkingViewModel
                // When already linked, the branch completes without loading; otherwise it runs
                // LinkingLoad with ResultReducer(26).
                if (viewModel.stateStore.flow.value.isLinked) {
                    viewModel.completion.complete()
                } else {
                    viewModel.execute(LinkingLoad(viewModel, null), ResultReducer(26))
                }
            }
            15 -> {
                val viewModel = boundReceiver as LinkingViewModel
                // When payload.valueOrNull() yields null, the press does nothing.
                val payload = viewModel.stateStore.flow.value.payload.valueOrNull()
                if (payload != null) {
                    // The session is read at press time and passed, together with the payload, to
                    // LinkAccountsBlock with ResultReducer(25).
                    val session = viewModel.sessionSource.current()
                    viewModel.execute(LinkAccountsBlock(viewModel, session, payload, null), ResultReducer(25))
                }
            }
            16 -> (boundReceiver as SheetViewModel).close()
            17 -> {
                val viewModel = boundReceiver as SessionViewModel
                // Passes StateAction with code 26 to withState, which runs it against the session
                // view model's state.
                viewModel.withState(StateAction(viewModel, 26))
            }
            18 -> {
                val viewModel = boundReceiver as InstitutionViewModel
                // The route is built from the ManualEntry destination and
                // InstitutionViewModel.PANE.
                val route = RouteBuilder.routeOf(Destination.ManualEntry, InstitutionViewModel.PANE)
                viewModel.navigator.navigateTo(route)
            }
            19 -> (boundReceiver as NoticeViewModel).navigator.goBack()
            // Code 19 navigates back, while code 20 applies StateReducer(8) without navigating.
            20 -> (boundReceiver as NoticeViewModel).setState(StateReducer(8))
            21 -> {
                val viewModel = boundReceiver as ConsentViewModel
                // setState with reducer 11 is called before withState runs ConsentAction code 0.
                viewModel.setState(StateReducer(11))
                viewModel.withState(ConsentAction(viewModel, 0))
            }
            22 -> {
                val viewModel = boundReceiver as ConsentViewModel
                // Runs ConsentAction code 1 without any state change first.
                viewModel.withState(ConsentAction(viewModel, 1))
            }
            23 -> (boundReceiver as ConsentViewModel).setState(StateReducer(12))
            // Codes 24 and 26 both expect a FormController and call onBack and onClose
            // respectively.
            24 -> (boundReceiver as FormController).onBack()
            25 -> (boundReceiver as ReviewViewModel).onConfirm()
            26 -> (boundReceiver as FormController).onClose()
            // Finishes the mandate activity directly, with no result set here.
            27 -> (boundReceiver as SepaMandateActivity).finish()
            else -> (boundReceiver as EventReporter).a()
        }
    }
}

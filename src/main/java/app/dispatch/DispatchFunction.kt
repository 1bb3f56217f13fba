/*
 * Routes one argument to one of many handlers, chosen by the integer kind fixed when the instance
 * is built. Each branch casts the argument, and usually the receiver, to the types it expects. It
 * then calls into form, reporting, confirmation, content, payment, launch, Link, scanning or
 * Compose focus code. Several branches update a state flow in a compare-and-set retry loop that
 * rebuilds the new value from the latest one on each pass. Most branches return Unit, but kinds
 * 15, 19 and 22 return a created or looked-up value, and the final branch returns whether focus
 * moved.
 */
package app.dispatch

import android.graphics.Rect
import android.view.FocusFinder
import android.view.View

import androidx.lifecycle.viewModelScope

import app.auth.AuthResult

import app.barcode.ScanOptions
import app.barcode.Scanner
import app.barcode.ScannerFactory

import app.compose.ComposeHostView

import app.confirmation.AwaitResultBlock
import app.confirmation.CanceledOutcome
import app.confirmation.CanceledState
import app.confirmation.ConfirmationHandler
import app.confirmation.ConfirmationOutcome
import app.confirmation.FailedOutcome
import app.confirmation.FailedState
import app.confirmation.PendingOutcome
import app.confirmation.SucceededOutcome
import app.confirmation.SucceededState

import app.content.ContentController
import app.content.ContentState

import app.elements.FormElementHandler

import app.events.SessionEvent

import app.flow.Config

import app.focus.FocusMove
import app.focus.FocusUtils

import app.forms.FieldValue

import app.graphics.RectUtils

import app.launch.AuthResultBlock
import app.launch.CollectResultBlock
import app.launch.LaunchViewModel

import app.link.AccountInfo
import app.link.AccountStatus
import app.link.CardEditScreen
import app.link.DefaultLaunchMode
import app.link.DismissAction
import app.link.FinishEvent
import app.link.FinishReason
import app.link.LaunchArgs
import app.link.LinkAction
import app.link.LinkEvent
import app.link.LinkRequest
import app.link.LinkViewModel
import app.link.LoadingScreen
import app.link.LogoutAction
import app.link.LogoutBlock
import app.link.PaymentMethodScreen
import app.link.SignUpScreen
import app.link.VerificationScreen
import app.link.WalletScreen

import app.navigation.BackStackChange

import app.parcel2.ViewData
import app.parcel2.ViewDataHandler

import app.payment.PaymentController
import app.payment.PaymentEvent
import app.payment.PaymentState

import app.paymentsheet.Layout2

import app.provider.Provider

import app.result.CollectResult

import app.scanning.ScannerSource

import app.screens.ScreenState

import app.selection.SelectedOption

import app.session.SessionManager

import app.strings.Media

import app.tasks.TaskTokenStore

import app.tracking.ValueSink

import app.ui.adapters.ErrorHandler

import app.util.Tag

import app.webview.Action
import app.webview.Callback
import app.webview.WebViewPointFlags

import com.google.android.gms.common.internal.Preconditions
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.stripe.android.link.LinkActivity
import com.stripe.android.paymentsheet.analytics.EventReporter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every constructor argument except kind goes straight to the superclass. Kind alone selects the
 * branch in invoke and cannot change after construction.
 */
class DispatchFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.j(arity, flags, owner, receiver, name, signature), Callback {
    /**
     * Each branch casts p1 before use, so pairing an instance with the wrong kind or argument type
     * throws a cast exception rather than doing nothing. Any kind outside 0 to 28, negatives
     * included, falls through to the focus branch at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as String
                val viewModel = receiver as IdleState
                // The block runs in the view model's scope, so clearing that view model cancels
                // it. This call returns before the block finishes.
                viewModel.viewModelScope.launch(block = IdleStateBlock(viewModel, p1, null))
                return Unit
            }
            1 -> {
                p1 as Throwable
                (receiver as ErrorHandler).handleError(p1)
                return Unit
            }
            2 -> {
                p1 as FieldValue?
                (receiver as FormElementHandler).update(p1)
                return Unit
            }
            3 -> {
                p1 as FieldValue?
                (receiver as FormElementHandler).update(p1)
                return Unit
            }
            4 -> {
                p1 as String
                (receiver as EventReporter).j(p1)
                return Unit
            }
            5 -> {
                p1 as String
                (receiver as EventReporter).onPaymentMethodFormShown(p1)
                return Unit
            }
            6 -> {
                p1 as String
                (receiver as TaskTokenStore).save(p1)
                return Unit
            }
            7 -> {
                p1 as ConfirmationOutcome
                val handler = receiver as ConfirmationHandler
                // A pending outcome is not final. The handler is marked as awaiting a result and a
                // coroutine waits for it, and the state is not updated here.
                if (p1 is PendingOutcome) {
                    handler.stateStore.mark("AwaitingConfirmationResult")
                    handler.scope.launch(block = AwaitResultBlock(p1, handler, null))
                } else {
                    // Each final outcome maps to exactly one state type. An outcome of any other
                    // type throws instead of being ignored.
                    val state =
                        when (p1) {
                            is SucceededOutcome -> SucceededState(p1.intent, p1.details)
                            is FailedOutcome -> FailedState(p1.cause, p1.errorMessage, p1.failureType)
                            is CanceledOutcome -> CanceledState(p1.action)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    handler.updateState(state)
                }
                return Unit
            }
            8 -> {
                // Kinds 8 and 9 never read receiver. They forward p1 of any type, null included,
                // to the shared ValueSink.
                ValueSink.accept(p1)
                return Unit
            }
            9 -> {
                ValueSink.offer(p1)
                return Unit
            }
            10 -> {
                p1 as String
                (receiver as EventReporter).onPaymentMethodFormInteraction(p1)
                return Unit
            }
            11 -> {
                p1 as FieldValue?
                (receiver as WebViewPointFlags).update(p1)
                return Unit
            }
            12 -> {
                p1 as SelectedOption
                (receiver as EventReporter).m(p1)
                return Unit
            }
            13 -> {
                p1 as Callback
                val controller = receiver as ContentController
                // p1 transforms the current layout, and its result replaces the stored layout
                // before the flow is touched. The state written below therefore matches what the
                // controller now holds.
                val newLayout = p1.invoke(controller.layout) as Layout2?
                controller.layout = newLayout
                val stateFlow = controller.stateFlow
                val selectionHolder = controller.selectionHolder
                if (newLayout != null) {
                    // Selection is written once, outside the loop; only the state copy is retried.
                    selectionHolder.selected = newLayout.selection
                    // retries until the state flow accepts the update
                    do {
                        val value = stateFlow.value
                    } while (!stateFlow.compareAndSet(
                            value,
                            (value as ContentState).copy(content = newLayout.content, hasAccount = newLayout.hasAccount),
                        )
                    )
                } else {
                    // With no layout, the selection is cleared and content is rebuilt from
                    // settings and defaults. hasAccount is true only when the account flow holds a
                    // non-null value. Both are recomputed on every retry, so a lost race is redone
                    // with fresh data.
                    selectionHolder.selected = null
                    do {
                        val value = stateFlow.value
                        val hasAccount = (controller.accountSource.flows.account as Config).value != null
                    } while (!stateFlow.compareAndSet(
                            value,
                            (value as ContentState).copy(
                                content = ContentController.buildContent(controller.settings.items, controller.defaults),
                                hasAccount = hasAccount,
                            ),
                        )
                    )
                }
                return Unit
            }
            14 -> {
                p1 as Media?
                val stateFlow = (receiver as ContentController).stateFlow
                // Only the media field changes, and a null p1 clears it.
                do {
                    val value = stateFlow.value
                } while (!stateFlow.compareAndSet(value, (value as ContentState).copy(media = p1)))
                return Unit
            }
            15 -> {
                val provider = receiver as Provider
                return when (provider.kind) {
                    0 -> provider.factory.invoke()
                    else -> provider.factory.invoke()
                }
            }
            16 -> {
                p1 as ViewData
                (receiver as ViewDataHandler).handle(p1)
                return Unit
            }
            17 -> {
                p1 as FieldValue?
                (receiver as WebViewPointFlags).update(p1)
                return Unit
            }
            18 -> {
                p1 as PaymentEvent
                (receiver as PaymentController).onEvent(p1)
                return Unit
            }
            19 -> {
                p1 as String?
                val controller = receiver as PaymentController
                var media: Media? = null
                if (p1 != null) {
                    // Media stays null when p1 is null, when the registry is null, or when no
                    // entry matches p1. In all three cases Tag.wrap receives null.
                    val entry = (controller.state.value as PaymentState).registry?.find(p1)
                    if (entry != null) {
                        media = entry.media
                    }
                }
                return Tag.wrap(media)
            }
            20 -> {
                p1 as AuthResult
                val viewModel = receiver as LaunchViewModel
                // The launched flag is reset to false before the auth result is handed to the
                // coroutine. Kind 21 does the same for collect results.
                viewModel.savedState.put(false, "key_has_launched")
                viewModel.viewModelScope.launch(block = AuthResultBlock(p1, viewModel, null))
                return Unit
            }
            21 -> {
                p1 as CollectResult
                val viewModel = receiver as LaunchViewModel
                viewModel.savedState.put(false, "key_has_launched")
                viewModel.viewModelScope.launch(block = CollectResultBlock(p1, viewModel, null))
                return Unit
            }
            22 -> {
                p1 as ScanOptions?
                receiver as ScannerSource
                // Null options fall back to Scanner.defaultOptions. In both paths the scanner is
                // created by the ScannerFactory obtained from the ML Kit context, and receiver is
                // cast but not otherwise used.
                return if (p1 == null) {
                    val factory = MlKitContext.getInstance().get(ScannerFactory::class.java)
                    factory.create(Scanner.defaultOptions)
                } else {
                    Preconditions.checkNotNull(p1, "You must provide a valid BarcodeScannerOptions.")
                    MlKitContext.getInstance().get(ScannerFactory::class.java).create(p1)
                }
            }
            23 -> {
                p1 as SessionEvent
                (receiver as SessionManager).onSessionEvent(p1)
                return Unit
            }
            24 -> {
                p1 as LinkRequest
                val activity = receiver as LinkActivity
                val launcher = activity.d
                // With no launcher present, the request is dropped and nothing else happens.
                if (launcher != null) {
                    launcher.launch(
                        LaunchArgs(
                            AccountInfo(null, null),
                            p1,
                            DefaultLaunchMode,
                            false,
                        ),
                        null,
                    )
                }
                return Unit
            }
            25 -> {
                p1 as BackStackChange
                val viewModel = receiver as LinkViewModel
                // Nothing is written when the new back-stack entry has no route.
                val currentRoute = p1.current?.destination?.route
                if (currentRoute != null) {
                    val previousRoute = p1.previous?.destination?.route
                    do {
                        val stateFlow = viewModel.screenState
                        val value = stateFlow.value
                        val config = viewModel.currentConfig()
                        // The root route set is rebuilt on every retry, so a configuration change
                        // between attempts is picked up. The payment-method screen counts as a
                        // root only when a config exists and includes the optional screen.
                        val includeOptional = config != null && config.includeOptionalScreen
                        val routes =
                            mutableSetOf(
                                LoadingScreen.route,
                                SignUpScreen.route,
                                VerificationScreen.route,
                                WalletScreen.route,
                            )
                        if (includeOptional) {
                            routes.add(PaymentMethodScreen.route)
                        }
                        // Example: the current route is the payment-method screen and there is no
                        // previous entry. If includeOptional is false, this gives isRootScreen
                        // false, hasPrevious false and the payment-method title. If
                        // includeOptional is true, isRootScreen becomes true.
                        val title =
                            if (currentRoute == PaymentMethodScreen.route) {
                                Tag.resolvable(2131951936)
                            } else if (currentRoute == CardEditScreen.route) {
                                Tag.resolvable(2131952165)
                            } else {
                                null
                            }
                        val isRootScreen = routes.contains(currentRoute)
                        val hasPrevious = previousRoute != null
                    } while (!stateFlow.compareAndSet(value, ScreenState(isRootScreen, hasPrevious, title)))
                }
                return Unit
            }
            26 -> {
                p1 as LinkEvent
                (receiver as LinkViewModel).dispatch(p1)
                return Unit
            }
            27 -> {
                p1 as LinkAction
                val viewModel = receiver as LinkViewModel
                // Dismiss finishes with a result derived from the configuration. Logout starts on
                // GlobalScope, which is not tied to the view model, and the finish event is
                // dispatched at once without waiting for it. Any other action throws.
                if (p1 == DismissAction) {
                    viewModel.dispatch(FinishEvent(Tag.resultFor(viewModel.configuration)))
                } else {
                    if (p1 != LogoutAction) {
                        throw NoWhenBranchMatchedException()
                    }
                    GlobalScope.launch(block = LogoutBlock(viewModel, null))
                    viewModel.dispatch(FinishEvent(FinishReason.LoggedOut, AccountInfo(null, AccountStatus.LoggedOut)))
                }
                return Unit
            }
            28 -> {
                p1 as Action
                val pendingActions = (receiver as ComposeHostView).pendingActions
                // The contains check keeps each action in the pending list at most once, so
                // repeated requests are ignored.
                if (!pendingActions.contains(p1)) {
                    pendingActions.add(p1)
                }
                return Unit
            }
            else -> {
                // This branch returns a Boolean. It is true only when a next focus target was
                // found and accepted the focus request.
                val direction = (p1 as FocusMove).value
                val hostView = receiver as ComposeHostView
                val moved: Boolean
                // directions 7 and 8 are never handed to the view focus search
                if (direction != 7 && direction != 8) {
                    // A direction with no view equivalent is an error here, not a false result.
                    val focusDirection =
                        FocusUtils.toViewDirection(direction)
                            ?: throw IllegalStateException("Invalid focus direction")
                    // When the host reports focused bounds, the search starts from that rectangle.
                    // Otherwise it starts from the view inside the host that currently holds
                    // focus.
                    val bounds = hostView.focusedBounds()
                    val currentFocus: Rect? = if (bounds != null) RectUtils.toRect(bounds) else null
                    val finder = FocusFinder.getInstance()
                    val nextFocus: View? =
                        if (currentFocus == null) {
                            finder.findNextFocus(hostView, hostView.findFocus(), focusDirection)
                        } else {
                            finder.findNextFocusFromRect(hostView, currentFocus, focusDirection)
                        }
                    moved =
                        if (nextFocus != null) {
                            FocusUtils.requestFocus(nextFocus, focusDirection, currentFocus)
                        } else {
                            false
                        }
                } else {
                    moved = false
                }
                return moved
            }
        }
    }
}

/*
 * Builds two lambdas for the UI. The first is a CreationExtras factory that pulls an account
 * manager, an event logger and a logger from the verification component's providers, then
 * constructs a VerificationViewModel with the caller's args, dialog flag and three callbacks. The
 * second lays out the accounts screen as three list items in order: header, form, footer.
 */
package pe

import accounts.AccountsFooter
import accounts.AccountsForm
import accounts.AccountsHeader
import accounts.AccountsState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.CreationExtras
import di.VerificationComponent
import di.VerificationComponentImpl
import focus.FocusController
import layout.ListContentScope
import linkargs.VerificationArgs

/**
 * Casts the component to VerificationComponentImpl, so any other implementation fails when the
 * factory runs; get() is called on each of the three providers every time the factory runs.
 */
internal fun verificationViewModelInitializer(
    component: VerificationComponent,
    verificationArgs: VerificationArgs,
    isDialog: Boolean,
    onVerified: () -> Unit,
    onChangeEmail: () -> Unit,
    onDismiss: () -> Unit,
): CreationExtras.() -> VerificationViewModel = {
    val componentImpl = component as VerificationComponentImpl
    val accountManager = componentImpl.accountManagerProvider.get()
    val eventLogger = componentImpl.eventLoggerProvider.get()
    val logger = componentImpl.loggerProvider.get()
    VerificationViewModel(
        verificationArgs,
        accountManager,
        eventLogger,
        logger,
        isDialog,
        onVerified,
        onChangeEmail,
        onDismiss
    )
}

/**
 * The form and the footer receive the same enabled flag, and only the footer receives onSubmit.
 */
internal fun accountsListContent(
    state: AccountsState,
    focusController: FocusController,
    enabled: Boolean,
    error: Throwable?,
    selection: MutableState<Boolean>,
    onSubmit: () -> Unit,
): ListContentScope.() -> Unit = {
    item { AccountsHeader(state) }
    item { AccountsForm(focusController, state, enabled, error, selection) }
    item { AccountsFooter(onSubmit, enabled) }
}

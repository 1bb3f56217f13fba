/*
 * Suspend block that logs out through the view model's account manager.
 */
package pe

import kotlinx.coroutines.CoroutineScope

internal fun logOutAction(viewModel: VerificationViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.accountManager.logOut()
}

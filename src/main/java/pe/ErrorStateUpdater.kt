package pe

import errors.toErrorMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

// Requests a new code and records whether it was sent or why it failed.
internal fun resendCodeAction(viewModel: VerificationViewModel): suspend CoroutineScope.() -> Unit = {
    val result = viewModel.accountManager.startVerification()
    val failure = result.exceptionOrNull()
    viewModel.mutableViewState.update { state ->
        state.copy(
            errorMessage = failure?.toErrorMessage(),
            isSendingNewCode = false,
            didSendNewCode = state.isSendingNewCode && failure == null,
        )
    }
}

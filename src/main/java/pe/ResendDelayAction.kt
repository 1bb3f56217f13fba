package pe

import focus.FocusController
import keyboard.KeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Once verified, waits briefly, then clears focus, hides the keyboard and notifies the caller.
internal fun verifiedExitAction(
    viewState: VerificationViewState,
    focusController: FocusController,
    keyboardController: KeyboardController?,
    onVerified: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    if (viewState.isVerified) {
        // Waits 650 ms first, so clearing focus, hiding the keyboard and the callback all follow
        // the pause, in that order.
        delay(650L)
        focusController.clearFocus()
        keyboardController?.hide()
        onVerified.invoke()
    }
}

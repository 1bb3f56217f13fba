/*
 * Runs onAction only after sheetState.h() returns.
 */
package app.ui.common

import app.handlers.S0_2

internal suspend fun invokeAfterAwait(sheetState: S0_2, onAction: () -> Unit) {
    sheetState.h()
    onAction()
}

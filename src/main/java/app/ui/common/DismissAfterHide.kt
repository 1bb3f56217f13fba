/*
 * Awaits state.h() before calling d(), and skips d() when disposable is null.
 */
package app.ui.common

import H.F_2
import app.handlers.S0_2

internal suspend fun dismissAfterHide(state: S0_2, disposable: F_2?) {
    state.h()
    disposable?.d()
}

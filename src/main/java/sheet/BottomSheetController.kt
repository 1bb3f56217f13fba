/*
 * Wraps modalBottomSheetState and a keyboard handler: dismiss marks result as Programmatically
 * before closing, and awaitSwipeResult reads and clears that mark once c() turns false, reporting
 * SwipedDownByUser when no mark was set.
 */
package sheet

import androidx.compose.runtime.snapshotFlow
import k1.m1
import kotlinx.coroutines.flow.first
import util.retry

/** Оболочка управления нижней панелью: показ/скрытие и ожидание результата свайпа. */
class BottomSheetController(
    val modalBottomSheetState: m1,
    val keyboardHandler: KeyboardHandler,
) {
    private var result: SheetResult? = null

    suspend fun dismiss() {
        // Set first, so an awaitSwipeResult already waiting on c() reads this reason instead of
        // SwipedDownByUser.
        result = SheetResult.Programmatically
        // Сначала прячем клавиатуру и ждём, пока она скроется.
        if (keyboardHandler.isKeyboardVisible.value) {
            keyboardHandler.keyboardController?.a()
            snapshotFlow { keyboardHandler.isKeyboardVisible.value }.first { !it }
        }
        if (modalBottomSheetState.c()) {
            retry(10) { HideSheetJob(this).suspend() }
        }
    }

    suspend fun collapse() {
        retry(10) { ShowSheetJob(this).suspend() }
        snapshotFlow { modalBottomSheetState.c() }.first { it }
    }

    suspend fun awaitSwipeResult(): SheetResult {
        val flow =
            snapshotFlow {
                modalBottomSheetState.c()
            }
        flow.first { !it }
        // Resetting result to null makes each mark apply to one close only.
        return (result ?: SheetResult.SwipedDownByUser).also { result = null }
    }
}

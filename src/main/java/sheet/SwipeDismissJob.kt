/*
 * Makes c() true through collapse if needed, then waits for it to turn false and calls
 * onSwipedDown only when no dismiss call marked that close.
 */
package sheet

/** Корутина, ожидающая результат свайпа и вызывающая onSwipedDown. */
class SwipeDismissJob(
    private val controller: BottomSheetController,
    private val onSwipedDown: () -> Unit,
) {
    suspend fun suspend() {
        if (!controller.modalBottomSheetState.c()) controller.collapse()
        val result = controller.awaitSwipeResult()
        if (result == SheetResult.SwipedDownByUser) onSwipedDown()
    }
}

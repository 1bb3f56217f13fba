package sheet

/** Корутина, скрывающая нижнюю панель. */
class HideSheetJob(
    private val controller: BottomSheetController,
) {
    /**
     * A separate job so BottomSheetController can run it under retry.
     */
    suspend fun suspend() {
        controller.modalBottomSheetState.b()
    }
}

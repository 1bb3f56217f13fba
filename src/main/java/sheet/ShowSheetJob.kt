package sheet

/** Корутина, показывающая нижнюю панель. */
class ShowSheetJob(
    private val controller: BottomSheetController,
) {
    /**
     * A separate job so collapse can run it under retry before waiting.
     */
    suspend fun suspend() {
        controller.modalBottomSheetState.d()
    }
}

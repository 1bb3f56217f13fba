/*
 * Fetches items for one country through the view model's data source and writes the outcome into
 * the view model's isLoading, items and error values.
 */
package location

/** Загружает данные по строке для выбранной страны и обновляет состояние модели. */
class CountryLoader(
    private val viewModel: LocationViewModel,
    private val country: String,
) {
    suspend fun suspend() {
        val lang = viewModel.dataSource ?: return
        // Returns silently when dataSource is null but throws IllegalStateException when
        // location.country is null.
        val countryA = viewModel.location.country ?: error("Country cannot be empty")

        lang.fetch(country, countryA, 4)
            .onSuccess { data ->
                viewModel.isLoading.value = false
                viewModel.items.value = data.items
            }
            .onFailure { throwable ->
                viewModel.isLoading.value = false
                viewModel.error.value = Result.failure(throwable)
            }
    }
}

/*
 * Collects every value of the view model's state into a ViewModelCollector created with the
 * argument 10.
 */
package location

import collectors.ViewModelCollector

/** Собирает значения состояния модели представления. */
class StateObserver(
    private val viewModel: LocationViewModel,
) {
    suspend fun suspend() {
        viewModel.state.collect(ViewModelCollector(viewModel, 10))
    }
}

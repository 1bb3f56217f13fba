/*
 * Feeds each verification view-state emission to StateCollector with code 16.
 */
package pe

import collectors.StateCollector
import kotlinx.coroutines.CoroutineScope

internal fun collectViewStateAction(viewModel: VerificationViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.viewState.collect(StateCollector(viewModel, 16))
}

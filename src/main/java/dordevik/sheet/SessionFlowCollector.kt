package dordevik.sheet

import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Forwards each distinct view effect of the view model's state to the activity.
 */
internal suspend fun collectSessionFlow(activity: FinancialConnectionsSheetNativeActivity) {
    // distinctUntilChanged skips state updates whose view effect equals the previous one, so the
    // same effect is not handled twice in a row.
    activity.viewModel.stateFlow
        .map { it.viewEffect }
        .distinctUntilChanged()
        .collect { activity.handleViewEffect(it) }
}

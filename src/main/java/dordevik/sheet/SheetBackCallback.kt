package dordevik.sheet

import androidx.activity.OnBackPressedCallback
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity
import navigation.BackStackEntryUpdate
import panes.toPane

/**
 * Callback run on a back press: closes the sheet through the view model.
 */
internal fun FinancialConnectionsSheetNativeActivity.sheetBackCallback(): OnBackPressedCallback.() -> Unit = {
    viewModel.closeSheet(error = null)
}

/**
 * Keeps the view model's current pane in sync with the destination on top of the back stack.
 */
internal fun FinancialConnectionsSheetNativeActivity.backEventForwarder():
    (BackStackEntryUpdate) -> Unit = { backStackEntryUpdate: BackStackEntryUpdate ->
    val pane = backStackEntryUpdate.backStackEntry?.destination?.toPane()
    if (pane != null) {
        // Updates with no entry, or whose destination maps to no pane, are ignored, so the current
        // pane keeps its last value.
        viewModel.currentPane.value = pane
    }
}

package dordevik.sheet

import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity

// Supplies the activity's view model store (kind 0) or its default creation extras
class ViewModelOwnerLambda(
    val activity: FinancialConnectionsSheetNativeActivity,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            // Any kind other than 0, negatives included, yields the default creation extras.
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}

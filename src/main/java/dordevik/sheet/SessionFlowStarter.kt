package dordevik.sheet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity

/**
 * Collects the session flow while the activity is at least started.
 */
internal suspend fun startSessionFlow(activity: FinancialConnectionsSheetNativeActivity) {
    // Collection is cancelled when the activity drops below STARTED and restarted each time it
    // returns there.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectSessionFlow(activity)
    }
}

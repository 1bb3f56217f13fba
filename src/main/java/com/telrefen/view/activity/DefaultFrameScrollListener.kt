/*
 * Pages default frames into a grid. The endless-scroll base reads isLastPage and isLoading
 * straight from the activity, and calls loadMoreItems, which marks the activity as loading,
 * advances its string page number and asks the view model for that page only while the number does
 * not exceed totalPage.
 */
package com.telrefen.view.activity

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import com.telrefen.common.EndlessScrollListener
import com.telrefen.R

class DefaultFrameScrollListener(
    gridLayoutManager: GridLayoutManager,
    val activity: BusinessSetupFlowActivity
)
    : EndlessScrollListener(gridLayoutManager) {
    override fun isLastPage(): Boolean = activity.isLastPage
    override fun isLoading(): Boolean = activity.isLoading

    override fun loadMoreItems() {
        activity.isLoading = true
        activity.pageNo = (activity.pageNo.toInt() + 1).toString()

        // Page numbers are Strings, so a value that is not numeric makes toInt throw. Past the
        // end, for example pageNo "4" with totalPage "3", the listener only reports the last page
        // and sends no request.
        if (activity.pageNo.toInt() <= activity.totalPage.toInt()) {
            activity.isLastPage = false
            activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility =
                View.VISIBLE

            activity.businessViewModel.getDefaultFrameJSON(
                activity,
                activity.businessId, activity.pageNo, activity.randNumber
            )
        } else {
            activity.isLastPage = true
        }
    }
}

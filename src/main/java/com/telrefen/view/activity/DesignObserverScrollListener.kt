/*
 * Pages frame designs into a grid using the same activity-held paging state as the default-frame
 * listener. The difference is the request: getFrameDesignNew receives the business type, the
 * random number, the page, six flag strings fixed when the listener was built, and the business
 * id.
 */
package com.telrefen.view.activity

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import com.telrefen.common.EndlessScrollListener
import com.telrefen.R

/**
 * The six is_ flags are never changed here, so every page request for this listener sends the same
 * values.
 */
class DesignObserverScrollListener(
    gridLayoutManager: GridLayoutManager,
    val activity: BusinessSetupFlowActivity,
    private val is_email: String,
    private val is_mobile: String,
    private val is_product_img: String,
    private val is_website: String,
    private val is_address: String,
    private val is_mobile2: String
)
    : EndlessScrollListener(gridLayoutManager) {
    override fun isLastPage(): Boolean = activity.isLastPage
    override fun isLoading(): Boolean = activity.isLoading

    override fun loadMoreItems() {
        activity.isLoading = true
        // Increments the shared page counter before the bounds check, so "2" becomes "3" even when
        // page 3 turns out to be past totalPage.
        activity.pageNo = (activity.pageNo.toInt() + 1).toString()

            // Only a page within totalPage shows pbLoadMore and fires a request. Otherwise
            // isLastPage is set so that the base stops asking.
            if (activity.pageNo.toInt() <= activity.totalPage.toInt()) {
                activity.isLastPage = false
                activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.VISIBLE

                activity.businessViewModel.getFrameDesignNew(
                    activity,
                    activity.businessTypeId, activity.randNumber, activity.pageNo,
                    is_email, is_mobile, is_product_img, is_website, is_address, is_mobile2,
                    activity.businessId
                )
            } else {
                activity.isLastPage = true
            }
    }
}

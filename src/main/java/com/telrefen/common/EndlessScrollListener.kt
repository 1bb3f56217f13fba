/*
 * Subclasses report the loading and last-page state and fetch the page, and onScrolled checks them
 * on every scroll event. It calls loadMoreItems once the shown items reach the end of the list.
 * isLoading must turn true as soon as loading starts, or each further scroll event asks again.
 */
package com.telrefen.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when a list scrolled by a LinearLayoutManager (or GridLayoutManager) shows
 * its last item, unless a page is loading or the last page has been reached.
 */
abstract class EndlessScrollListener(private val layoutManager: RecyclerView.LayoutManager?) :
    RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
    abstract fun loadMoreItems()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Any other layout manager, or null, makes every scroll do nothing.
        val manager = layoutManager as? LinearLayoutManager ?: return
        val visibleItemCount = manager.childCount
        val totalItemCount = manager.itemCount
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        // firstVisibleItemPosition is -1 when nothing is shown, and then no load starts. Example:
        // 8 children from position 12 in a list of 20 give 8 + 12 = 20 ≥ 20, so the next page is
        // asked for.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0 &&
            visibleItemCount + firstVisibleItemPosition >= totalItemCount
        ) {
            loadMoreItems()
        }
    }
}

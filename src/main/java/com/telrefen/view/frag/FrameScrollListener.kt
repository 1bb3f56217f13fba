/*
 * Loads custom frames one page at a time for DesignerChoiceFrameFrag as the list nears its end. It
 * reads and updates the fragment's page number, loading flag and last-page flag.
 */
package com.telrefen.view.frag

import androidx.recyclerview.widget.LinearLayoutManager

import com.telrefen.common.EndlessScrollListener

class FrameScrollListener(
    layoutManager: LinearLayoutManager,
    private val frag: DesignerChoiceFrameFrag
) : EndlessScrollListener(layoutManager) {

    override fun isLastPage(): Boolean = frag.isLastPage

    override fun isLoading(): Boolean = frag.isLoading

    override fun loadMoreItems() {
        frag.isLoading = true
        // pageNo is kept as a string and increased before it is checked. For example, with pageNo
        // "3" and totalPage "3" it becomes "4", no request is sent and isLastPage is set.
        frag.pageNo = (frag.pageNo.toInt() + 1).toString()
        if (frag.pageNo.toInt() <= frag.totalPage.toInt()) {
            frag.brandKitVM?.getCustomFrames(frag.requireActivity(), frag.pageNo)
        } else {
            frag.isLastPage = true
        }
    }
}

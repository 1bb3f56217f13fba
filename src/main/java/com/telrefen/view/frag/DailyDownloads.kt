/*
 * Shows one of three paged download histories, chosen by the "type" argument, in a three-column
 * staggered grid. On view creation it clears the matching shared list, attaches a scroll listener
 * and observes the view model for page 1. Each response is parsed with Gson and appended to the
 * list for its type; page 1 builds the adapter, while later pages only notify it. Reaching the
 * bottom of the scroll view calls that type's load-more listener, which raises currentPage and
 * asks the view model again. The lists, listeners and isLoading flag live in the companion object,
 * so every instance shares them.
 */
package com.telrefen.view.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telrefen.common.OnLoadMoreListener
import com.telrefen.R
import com.telrefen.view.adapter.CustomImageDownloadAdapter
import com.telrefen.view.adapter.OtherImageDownloadAdapter
import com.telrefen.view.model.DownloadsCustomImageHistoryModel
import com.telrefen.view.model.DownloadsHistoryDataModel
import com.telrefen.view.model.DownloadsOtherImageHistoryModel
import com.telrefen.view.viewmodel.DownloadsViewModel
import com.google.gson.Gson

class DailyDownloads : Fragment() {
    /**
     * Holds the "type" argument; only "daily", "festival" and "custom" select a list, listener and
     * adapter below, so any other value or null loads nothing into the grid.
     */
    var type: String? = ""
    var dailyImageDownloadAdapter: OtherImageDownloadAdapter? = null
    var festivalImageDownloadAdapter: OtherImageDownloadAdapter? = null
    var customImageDownloadAdapter: CustomImageDownloadAdapter? = null
    var downloadsViewModel = DownloadsViewModel()
    /**
     * Page number sent to the view model as a string; it starts at 1 so the first response builds
     * the adapter, and each load-more adds one.
     */
    var currentPage: Int? = 1
    /**
     * Set from total_page of each response; load-more stops once currentPage is no longer below
     * it.
     */
    var totalPage: Int? = 0
    /**
     * How close the last visible position may come to the end of the list before the next page is
     * requested.
     */
    var visibleThreshold: Int? = 2

    /**
     * Shared by every instance of this fragment, so one isLoading flag gates loading for all three
     * types.
     */
    companion object {
        /**
         * Load-more callbacks for daily, festival and custom, in that order; each stays null until
         * the first response of its type has been handled.
         */
        var mOnLoadMoreListener1: OnLoadMoreListener? = null
        var mOnLoadMoreListener2: OnLoadMoreListener? = null
        var mOnLoadMoreListener3: OnLoadMoreListener? = null
        var dailyDownloadList=ArrayList<DownloadsOtherImageHistoryModel>()
        var festivalDownloadList=ArrayList<DownloadsOtherImageHistoryModel>()
        var customDownloadList=ArrayList<DownloadsCustomImageHistoryModel>()
        /**
         * Set to true when a further page is requested and back to false when a response is
         * handled; the scroll listener does nothing while it is true.
         */
        var isLoading: Boolean? = false
    }

    /**
     * Both are refreshed on each qualifying scroll event and compared in the threshold check
     * there.
     */
    var totalItemCount = 0
    var lastVisibleItem = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_daily_downloads, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run here rather than in onCreateView, since it looks up views through
        // getView(), which is only set after onCreateView returns.
        initView()
        onClickView()
    }

    private fun onClickView() {
    }

    private fun initView() {
        type = arguments?.getString("type")
        // The lists are shared with earlier instances through the companion object, so the list
        // for this type is replaced here to drop items left from a previous view.
        when (type) {
            "daily" -> dailyDownloadList = ArrayList<DownloadsOtherImageHistoryModel>()
            "festival" -> festivalDownloadList = ArrayList<DownloadsOtherImageHistoryModel>()
            "custom" -> customDownloadList = ArrayList<DownloadsCustomImageHistoryModel>()
        }

        // Load the next page once the scroll reaches the bottom of the content
        getView()?.findViewById<NestedScrollView>(R.id.nsMain)
            ?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    val view = v?.getChildAt(v.getChildCount() - 1)
                    // Fires only when scrolling down and the bottom of the last child is reached;
                    // with a child 3000 px tall in a 1000 px scroll view, scrollY must be at least
                    // 2000.
                    if (scrollY >= (view!!.getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        totalItemCount = getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)
                            ?.layoutManager?.getItemCount()!!
                        // With three spans, findLastVisibleItemPositions returns one position per
                        // column, which getLastVisibleItem reduces to the largest.
                        lastVisibleItem = getLastVisibleItem(
                            (getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(
                                null
                            )
                        )

                        if (!isLoading!!) {
                            // Example: with 30 items and last visible position 28, 30 <= 28 + 2
                            // holds, so the next page is requested.
                            if (totalItemCount <= (lastVisibleItem + visibleThreshold!!)) {
                                if (type == "daily") {
                                    if (mOnLoadMoreListener1 != null)
                                        mOnLoadMoreListener1!!.onLoadMore()
                                } else if (type == "festival") {
                                    if (mOnLoadMoreListener2 != null)
                                        mOnLoadMoreListener2!!.onLoadMore()
                                } else if (type == "custom") {
                                    if (mOnLoadMoreListener3 != null)
                                        mOnLoadMoreListener3!!.onLoadMore()
                                }
                            }
                        }
                    }
            })
        // Replaces the directly constructed instance with the provider's, so the model is scoped
        // to this fragment.
        downloadsViewModel = ViewModelProvider(this).get(DownloadsViewModel::class.java)
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed; the first
        // request uses currentPage, which is 1 here.
        downloadsViewModel.getDownloadsImageHistory(this.requireActivity(), type, currentPage.toString()).observe(viewLifecycleOwner, {
            if (it != null) {
                // The payload is turned back into a string and parsed into
                // DownloadsHistoryDataModel; its daily_history, festival_history or custom_history
                // is then picked by type.
                val it = Gson().fromJson(
                    it.toString(),
                    DownloadsHistoryDataModel::class.java
                )

                // A missing total_page leaves totalPage null.
                totalPage = it?.total_page?.toInt()
                if (type == "daily") {
                    dailyDownloadList.addAll(it.daily_history)
                    var txtDownloadNotFound =
                        getView()?.findViewById<AppCompatTextView>(R.id.txtDownloadNotFound)
                    // The empty-state text depends on the accumulated list, not on this page
                    // alone, so it shows only while no page has added any item.
                    if (dailyDownloadList.size == 0) {
                        txtDownloadNotFound?.visibility = View.VISIBLE

                    } else {
                        txtDownloadNotFound?.visibility = View.GONE

                    }

                    isLoading = false
                    // Page 1 sets up the grid and creates the adapter over the list; later pages
                    // have only appended to that list, so the existing adapter is just notified.
                    if (currentPage == null || currentPage?.equals(1) == false) {
                        dailyImageDownloadAdapter?.notifyDataSetChanged()
                    } else {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.layoutManager =
                            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                        dailyImageDownloadAdapter =
                            OtherImageDownloadAdapter(this.requireActivity(), dailyDownloadList,type!!)
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.adapter =
                            dailyImageDownloadAdapter
                    }
                    // Recreated on each response so it captures this instance's paging state; the
                    // scroll listener calls it near the end of the list.
                    mOnLoadMoreListener1 = object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            // Example: with currentPage 2 and totalPage 3 it sets isLoading, moves
                            // to page 3 and requests "3"; once at page 3 nothing happens.
                            if (currentPage!! < totalPage!!) {
                                isLoading = true
                                currentPage = currentPage!!.plus(1)
                                downloadsViewModel.getDownloadsImageHistory(
                                    activity!!,
                                    type,
                                    currentPage.toString()
                                )
                            }
                        }
                    }
                    // On the last page the footer is hidden, since no more pages will follow.
                    if (currentPage == totalPage) {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                    }
                } else if (type == "festival") {
                    // Same flow as the daily branch, using festival_history, the festival adapter
                    // and the second listener.
                    festivalDownloadList.addAll(it.festival_history)
                    var txtDownloadNotFound =
                        getView()?.findViewById<AppCompatTextView>(R.id.txtDownloadNotFound)
                    if (festivalDownloadList.size == 0) {
                        txtDownloadNotFound?.visibility = View.VISIBLE

                    } else {
                        txtDownloadNotFound?.visibility = View.GONE

                    }
                    isLoading = false
                    if (currentPage == null || currentPage?.equals(1) == false) {
                        festivalImageDownloadAdapter?.notifyDataSetChanged()
                    } else {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.layoutManager =
                            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                        festivalImageDownloadAdapter =
                            OtherImageDownloadAdapter(this.requireActivity(), festivalDownloadList,type!!)
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.adapter =
                            festivalImageDownloadAdapter
                    }
                    mOnLoadMoreListener2 = object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            if (currentPage!! < totalPage!!) {
                                isLoading = true
                                currentPage = currentPage!!.plus(1)
                                downloadsViewModel.getDownloadsImageHistory(
                                    activity!!,
                                    type,
                                    currentPage.toString()
                                )
                            }
                        }
                    }
                    if (currentPage == totalPage) {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                    }
                } else if (type == "custom") {
                    // Same flow again for custom history, using CustomImageDownloadAdapter and the
                    // third listener.
                    customDownloadList.addAll(it.custom_history)
                    var txtDownloadNotFound =
                        getView()?.findViewById<AppCompatTextView>(R.id.txtDownloadNotFound)
                    if (customDownloadList.size == 0) {
                        txtDownloadNotFound?.visibility = View.VISIBLE

                    } else {
                        txtDownloadNotFound?.visibility = View.GONE

                    }
                    isLoading = false
                    if (currentPage == null || currentPage?.equals(1) == false) {
                        customImageDownloadAdapter?.notifyDataSetChanged()
                    } else {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.layoutManager =
                            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                        customImageDownloadAdapter =
                            CustomImageDownloadAdapter(this.requireActivity(), customDownloadList,type)
                        getView()?.findViewById<RecyclerView>(R.id.rvDailyDownloads)?.adapter =
                            customImageDownloadAdapter
                    }
                    mOnLoadMoreListener3 = object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            if (currentPage!! < totalPage!!) {
                                isLoading = true
                                currentPage = currentPage!!.plus(1)
                                downloadsViewModel.getDownloadsImageHistory(
                                    activity!!,
                                    type,
                                    currentPage.toString()
                                )
                            }
                        }
                    }
                    if (currentPage == totalPage) {
                        getView()?.findViewById<LinearLayoutCompat>(R.id.linFooter)?.visibility =
                            View.GONE
                    }
                }
            }
        })

    }


    /**
     * Returns the largest position among the spans, for example [27, 29, 28] gives 29; an empty
     * array returns 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }


}

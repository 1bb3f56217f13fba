/*
 * Shows the user's favorite images as a paged three-column staggered grid that loads more pages as
 * the user scrolls. initView shows a shimmer placeholder, requests page 1 through
 * RecommendedViewModel and observes the returned LiveData. Each result is parsed with Gson into
 * FavoriteDataModel and appended to favoriteList. On the first page the observer builds the grid
 * and adapter; on later pages it only notifies the adapter. A scroll listener on the
 * NestedScrollView calls the load-more listener, which exists only after the first result arrives.
 * onResume asks for page 1 again when AppGlobals.favoriteUpdated is "Y".
 */
package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telrefen.common.AppGlobals
import com.telrefen.common.OnLoadMoreListener
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.FavoriteDataModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.viewmodel.RecommendedViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson

class FavoriteActivity : AppCompatActivity() {
    var favoriteAdapter: FavoriteAdapter? = null
    /**
     * This direct instance is replaced in initView by one scoped to this activity through
     * ViewModelProvider.
     */
    var recommendedViewModel = RecommendedViewModel()
    /**
     * Paging starts at 1. totalPage comes from each response, and the load-more listener stops
     * once currentPage reaches it.
     */
    var currentPage : Int? = 1
    var totalPage : Int? = 0
    /**
     * A load fires when the last visible position is within this many items of the end: with 30
     * items and last visible position 28, 30 <= 2 + 28 triggers it.
     */
    var visibleThreshold : Int? = 2
    /**
     * Set true after a load is triggered and cleared when the observer receives a non-null result,
     * so repeated scroll events don't trigger again in between.
     */
    var isLoading : Boolean = false
    var isLastPage : Boolean = false
    var totalItemCount : Int = 0
    var lastVisibleItem : Int = 0
    /**
     * Stays null until the first result arrives, so scrolling before then requests nothing.
     */
    var mOnLoadMoreListener : OnLoadMoreListener? = null
    var favoriteList : ArrayList<HomeImageModel> = ArrayList()
    var prefsUtils: PrefsUtils? = null
    private fun initView() {
        prefsUtils = PrefsUtils(this)
        recommendedViewModel =
            ViewModelProvider(this).get(RecommendedViewModel::class.java)
        // Load the next page once the list is scrolled down close to its end
        findViewById<NestedScrollView>(R.id.nsMain)?.setOnScrollChangeListener{ v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val view = v.getChildAt(v.childCount - 1)
            // Child height minus viewport height is the largest scroll offset. With content 3000
            // px tall and a 1800 px viewport, diff is 1200, so scrollY of 1200 or more means the
            // bottom is reached.
            val diff = (view.measuredHeight - v.measuredHeight)
            if (scrollY >= diff) {
                // Only downward scrolls count.
                if (scrollY > oldScrollY) {
                    totalItemCount =
                        findViewById<RecyclerView>(R.id.rvFavoriteImage)?.layoutManager?.itemCount!!
                    lastVisibleItem =
                        getLastVisibleItem(
                            (findViewById<RecyclerView>(R.id.rvFavoriteImage).layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(
                                null
                            )
                        )
                    if (!isLoading) {
                        if (totalItemCount <= visibleThreshold!! + lastVisibleItem) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener!!.onLoadMore()
                            }
                            isLoading = true
                        }
                    }
                }
            }
        }
        // The shimmer stays visible until the observer's first emission hides it.
        findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
        AppGlobals.favoriteUpdated = "N" // this first load is already fresh
        // The observer is tied to this activity's lifecycle and runs for every emission of the
        // returned LiveData.
        recommendedViewModel.getFavoriteImage(
            this,currentPage.toString(),prefsUtils!!.businessId!!
        ).observe(this, {
            findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE
            if (it != null) {
                val favoriteModel = Gson().fromJson(it.toString(),FavoriteDataModel::class.java)
                // The !! throws if the response has no total_page.
                totalPage = favoriteModel.total_page?.toInt()!!
                // The adapter holds this same list object, so appended items appear after
                // notifyDataSetChanged.
                favoriteList.addAll(favoriteModel.favourite_image!!)
                isLoading = false
                // Only the first page creates the layout manager and adapter; later pages reuse
                // them.
                if (currentPage == 1){
                    findViewById<RecyclerView>(R.id.rvFavoriteImage).layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                    favoriteAdapter = FavoriteAdapter(this, favoriteList)
                    findViewById<RecyclerView>(R.id.rvFavoriteImage).adapter = favoriteAdapter
                }else{
                    favoriteAdapter?.notifyDataSetChanged()
                }
                // The listener is rebuilt on every result, but it reads currentPage and totalPage
                // from the fields, so it always sees their latest values.
                mOnLoadMoreListener = object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        // With totalPage 3, pages 2 and 3 are requested and then no more.
                        if (currentPage!! < totalPage!!) {
                            currentPage = currentPage!! + 1
                            recommendedViewModel.getFavoriteImage(
                                this@FavoriteActivity, currentPage.toString(),prefsUtils!!.businessId!!
                            )
                        }
                    }
                }
            }
        })
    }
    /**
     * Binds each HomeImageModel to a row with a thumbnail and a "free" label, and opens
     * CreateImageActivity when a row is tapped.
     */
    class FavoriteAdapter(
        val activity: FavoriteActivity,
        val favoriteList: ArrayList<HomeImageModel>
    ) : RecyclerView.Adapter<FavoriteAdapter.Holder>() {
        class Holder(itemView: View): RecyclerView.ViewHolder(itemView){
            val imgRowFavorite = itemView.findViewById<AppCompatImageView>(R.id.imgRowFavorite)
            val txtFree = itemView.findViewById<TextView>(R.id.txtFree)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_favorite,parent,false))
        }

        override fun getItemViewType(position: Int): Int {
            // Every position gets its own view type, but onCreateViewHolder ignores it and
            // inflates the same row layout.
            return position
        }

        override fun getItemCount(): Int = favoriteList.size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = favoriteList[position]
            // Both branches set visibility because holders are reused, and a label left visible
            // from an earlier item would otherwise remain.
            if (item.cnt_type == "free"){
                holder.txtFree.visibility = View.VISIBLE
            }else{
                holder.txtFree.visibility  = View.GONE
            }
            activity.let {
                // Loads the thumbnail as a bitmap at immediate priority, shows the background
                // color until it is ready, and hands it to the base target.
                Glide.with(it).asBitmap()
                    .load(item.thumb_img)
                    .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                    .priority(Priority.IMMEDIATE)
                    .into(object : BitmapImageViewTarget(holder.imgRowFavorite){
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            super.onResourceReady(resource, transition)
                        }
                    })
            }

            holder.itemView.setOnClickListener {

                // image_size_id "2" maps to "1:1"; any other value, including null, maps to "1:4".
                val scale = if (item.image_size_id == "2"){
                    "1:1"
                }else{
                    "1:4"
                }
                // The extras pass the item's content, category, id, type and size, plus a title
                // and screen name that mark Favorite as the source.
                val intent = Intent(activity, CreateImageActivity::class.java)
                intent.putExtra("scale", scale)
                intent.putExtra("content", item.available_data)
                intent.putExtra("catId", item.cat_id)
                intent.putExtra("title", "Favorite")
                intent.putExtra("imgId", item.id)
                intent.putExtra("from",item.cat_type)
                intent.putExtra("sizeId",item.image_size_id)
                intent.putExtra("previousScreen","Favorite Screen")
                activity.startActivity(intent)
            }

        }
    }
    // Largest last visible position over all spans of the grid
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        // The first element seeds the maximum, so negative positions are handled too. For [7, 9,
        // 8] it returns 9, and for an empty array it returns 0.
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
    private fun onClickView(){
        findViewById<AppCompatImageView>(R.id.imgBack)
            .setOnClickListener {
                onBackPressed()
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initView and onClickView, because both look up views
        // with findViewById.
        setContentView(R.layout.activity_favorite)
        initView()
        onClickView()

    }
    override fun onResume() {
        super.onResume()
        // Reload from the first page when the favorites were changed elsewhere
        if (AppGlobals.favoriteUpdated == "Y") {
            // Clearing the flag first means later resumes don't reload again unless something sets
            // it back to "Y".
            AppGlobals.favoriteUpdated = "N"
            currentPage = 1
            favoriteList = ArrayList()
            recommendedViewModel.getFavoriteImage(
                this,currentPage.toString(),prefsUtils!!.businessId!!
            )

        }
    }


}

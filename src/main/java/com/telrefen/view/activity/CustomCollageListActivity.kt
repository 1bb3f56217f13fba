/*
 * Shows a three-column staggered grid of collage templates fetched through
 * CustomTemplateNewViewModel, and records analytics for what the user sees and picks. onCreate
 * reads the launch extras, fills the shared viewItemListParams base bundle, then observes the
 * collage list. Once data arrives, findVisibleItem runs after the first layout and on every
 * scroll-state change, collecting visible items into imageIdList and handing off to
 * manageSendEvent, which logs them in full pages of eight. Items left over after the last full
 * page go out through sendRemainEvent on an item tap or on back. Tapping an item also logs a
 * select event and opens one of two editors.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CustomCollageDataModel
import com.telrefen.view.model.CustomCollageListModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson

class CustomCollageListActivity : AppCompatActivity() {

    /**
     * Empty unless the launch intent carries an imageId extra; passed to getCollageList as is.
     */
    private var imageId = ""
    var prefsUtils: PrefsUtils? = null
    var notificationTrack: String? = ""
    var previousScreen: String? = ""
    /**
     * Items seen so far, in the order they were first collected. Pages of eight are sliced from it
     * by position, and the shown code only ever appends to it.
     */
    var imageIdList: ArrayList<TEventModel> = ArrayList()
    /**
     * Page numbers, counted from 1, already handled by manageSendEvent, so a page is logged at
     * most once even though scrolling reruns that method.
     */
    var sendPageList = ArrayList<Int>()
    /**
     * Number of complete eight-item pages in imageIdList at the last manageSendEvent call.
     */
    var totalPageEvent: Int = 0
    /**
     * Set on the first sendRemainEvent call and never reset, so the leftover items are logged at
     * most once per activity instance.
     */
    var isSendRemainItem: Boolean = false
    /**
     * Base parameters shared by every view-item-list event. itemListParameter fills it once, and
     * only its items list is replaced before each send.
     */
    var viewItemListParams = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_collage_list)
        AnalyticsHelper().initialize(this)
        AnalyticsHelper().logScreenView(this, "Collage Grid Screen")
        prefsUtils = PrefsUtils(this)
        // getData must run before getCollages, which reads imageId and notificationTrack. getData
        // also builds the base event bundle from previousScreen.
        getData()
        onViewClick()
        getCollages()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun getData() {
        if (intent.getStringExtra("imageId") != null) {
            imageId = intent?.extras?.getString("imageId")!!
        }
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }
        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")
        }
        // A deep link's previousScreen query value wins over the extra, with underscores turned
        // into spaces, so Home_Screen becomes Home Screen. If the link lacks that parameter,
        // previousScreen becomes null.
        if (intent.data != null) {
            previousScreen = intent?.data?.getQueryParameter("previousScreen")?.replace("_", " ")
        }

        // Called last so the bundle picks up the final previousScreen value.
        itemListParameter()
    }

    private fun getCollages() {
        ViewModelProvider(this).get(CustomTemplateNewViewModel::class.java)
            .getCollageList(this, imageId, notificationTrack).observe(this, {
                if (it != null) {
                    val response = it.toString()
                    // The emitted value is turned back into text and parsed as JSON, so its string
                    // form must match the CustomCollageDataModel shape.
                    val data = Gson().fromJson(it.toString(), CustomCollageDataModel::class.java)

                    val layoutManager =
                        StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                    findViewById<RecyclerView>(R.id.rvCollageList).layoutManager = layoutManager
                    findViewById<RecyclerView>(R.id.rvCollageList).setHasFixedSize(true)

                    findViewById<RecyclerView>(R.id.rvCollageList).adapter =
                        CollageListAdapter(this, data.collage_image_data)

                    // Posting defers the first visibility check until the view has had a chance to
                    // lay out the new adapter's items, so the visible positions reflect the grid.
                    findViewById<RecyclerView>(R.id.rvCollageList).post {
                        findVisibleItem(data.collage_image_data, "Y")
                    }

                    // Every change of scroll state, including when scrolling settles, rechecks
                    // what is visible with isFirst set to N.
                    findViewById<RecyclerView>(R.id.rvCollageList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            findVisibleItem(data.collage_image_data, "N")
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                        }
                    }
                    )


                }
            })
    }

    /**
     * Adds the items from the start of mData up to just past the last visible position to
     * imageIdList, then logs any newly completed pages. The count is lastVisibleItemIndex +
     * bufferIndex. With the last visible position at 8 and room still to scroll, items 0 to 8 are
     * added; once the list cannot scroll further, the buffer grows to 4, covering 0 to 11. Nothing
     * is added unless mData holds more than lastVisibleItemIndex + 1 items, and any exception is
     * swallowed.
     */
    internal fun findVisibleItem(mData: ArrayList<CustomCollageListModel>, isFirst: String) {
        try {
            var bufferIndex = 1


            if (findViewById<RecyclerView>(R.id.rvCollageList) != null) {
                val canScrollVertical =
                    findViewById<RecyclerView>(R.id.rvCollageList).canScrollVertically(1)

                // canScrollVertically(1) is false at the bottom of the list, which widens the
                // range by three extra items.
                if (!canScrollVertical) {
                    bufferIndex = 4
                }
            }


            val layoutManager: StaggeredGridLayoutManager =
                findViewById<RecyclerView>(R.id.rvCollageList)?.layoutManager as StaggeredGridLayoutManager
            // There is one last-visible position per span, and the largest one decides how far
            // collection reaches.
            val lastVisibleItemIndex = getLastVisibleItem(
                layoutManager.findLastVisibleItemPositions(
                    null
                )
            )
            if (mData.size > lastVisibleItemIndex + 1) {
                for (i in 0 until lastVisibleItemIndex + bufferIndex) {
                    val id: String = mData.get(i).image_id!!
                    val model = TEventModel()
                    model.imageId = id
                    model.catName = "Grid Collage"
                    model.language = "English"

                    // Each pass builds a new model, so whether a repeated id is skipped depends on
                    // how TEventModel defines equality.
                    if (!imageIdList.contains(model)) {
                        imageIdList.add(model)
                    }
                }

            }

            // Runs even when nothing new was added; pages already sent are skipped there.
            manageSendEvent(isFirst)

        } catch (e: Exception) {
        }
    }

    private fun onViewClick() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Binds each collage to a thumbnail and a free badge, and routes taps back to the activity for
     * analytics before opening an editor.
     */
    class CollageListAdapter(
        val activity: CustomCollageListActivity,
        val collageImageData: ArrayList<CustomCollageListModel>
    ) : RecyclerView.Adapter<CollageListAdapter.Holder>() {

        /**
         * Returning the position gives every row its own view type, so a holder is only reused for
         * the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return collageImageData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_collage_list, parent, false)

            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {


            // Loads the thumbnail as a bitmap into a custom target and sets it on the row's image
            // view once it is ready.
            Glide.with(activity).asBitmap()
                .load(collageImageData.get(position).pre_thumb_img).apply(
                    // below line is for adding placeholder for our image.
                    RequestOptions.placeholderOf(R.color.colorOnBackground)
                ).into(object : CustomTarget<Bitmap?>() {

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {

                        holder.imgRowCollage.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // this is called when imageView is cleared on lifecycle call or for
                        // some other reason.
                        // if you are referencing the bitmap somewhere else too other than this imageView
                        // clear it here as you can no longer have the bitmap

                    }
                })

            // The badge is set in both branches so its state always matches the bound item.
            if (collageImageData.get(position).cnt_type == "free") {
                holder.txtFree.visibility = View.VISIBLE
            } else {
                holder.txtFree.visibility = View.GONE
            }

            // Leftover view events and the select event are logged before leaving the screen;
            // sendRemainEvent only acts on its first call.
            holder.itemView.setOnClickListener {

                activity.sendRemainEvent()
                activity.sendItemSelectEvent(collageImageData.get(position))

                // Items without an esc value open the native editor; any non-empty esc sends the
                // user to the web editor with that value instead.
                if (collageImageData.get(position).esc.isNullOrEmpty()) {
                    val intent =
                        Intent(activity, EditCustomTemplateActivity::class.java)
                    intent.putExtra("templateImageId", collageImageData.get(position).image_id)
                    intent.putExtra("contentType", collageImageData.get(position).cnt_type)

                    // img_size_id 2 maps to 1:1; every other value, including null, maps to 1:4.
                    val scale = if (collageImageData.get(position).img_size_id == "2") {
                        "1:1"
                    } else {
                        "1:4"
                    }

                    intent.putExtra("sizeId", collageImageData.get(position).img_size_id)
                    intent.putExtra("scale", scale)
                    intent.putExtra("isNew", collageImageData.get(position).is_new())
                    intent.putExtra("type", "collage")
                    intent.putExtra("previousScreen","Collage Grid Screen")
                    intent.putExtra("customContent", "Collage Maker")
                    intent.putExtra("catName", "Grid Collage")
                    activity.startActivity(intent)
                } else {

                    val intent =
                        Intent(activity, CustomWebEditActivity::class.java)
                    intent.putExtra("esc", collageImageData.get(position).esc)
                    activity.startActivity(intent)
                }


            }

        }


        /**
         * Looks the row's views up once per holder instead of on every bind.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgRowCollage = itemView.findViewById<AppCompatImageView>(R.id.imgRowCollage)
            val txtFree = itemView.findViewById<TextView>(R.id.txtFree)
        }
    }

    /**
     * Logs each complete eight-item page of imageIdList that has not been sent yet. totalPageEvent
     * is the floor of size / 8. With 19 items it is 2, so page 1 covers items 0 to 7 with index
     * values 1 to 8, and page 2 covers items 8 to 15; items 16 to 18 wait for sendRemainEvent.
     * Each item bundle is a copy of the shared item fields plus a 1-based index.
     */
    private fun manageSendEvent(isFirst: String) {
        try {



            totalPageEvent = ((imageIdList?.size?.div(8.0)?.toInt()!!))

            for (pageIndex in 1 until totalPageEvent + 1) {
                if (!sendPageList.contains(pageIndex)) {
                    val items = ArrayList<Bundle>()
                    val endIndex = pageIndex * 8
                    for (productIndex in (pageIndex - 1) * 8 until endIndex) {
                        val tAPasDatum= Bundle().apply {
                            putString("item_id", imageIdList[productIndex].imageId)
                            putString("item_name", "Grid_Collage_" + imageIdList[productIndex].imageId)
                            putString("item_category",
                                imageIdList[productIndex].catName?.replace(" ", "_"))
                            putString("item_category2", imageIdList[productIndex].language)
                            putString("item_category3", "image")
                        }.apply {
                            Bundle(this).also { bundle ->
                                bundle.putLong("index", productIndex.toLong() + 1)
                                items += bundle
                            }
                        }

                    }


                    // Overwrites the items from any earlier page, so each event carries only this
                    // page's eight items.
                    viewItemListParams.putParcelableArrayList("items", items)

                    if (totalPageEvent > 0) {
                        sendEvent()
                    }
                }
                // Recorded after the page is processed, so later calls skip it.
                sendPageList.add(pageIndex)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Fills the fields common to every view-item-list event. The user id and subscription state
     * are read from PrefsUtils at this moment and are not read again.
     */
    private fun itemListParameter() {
        viewItemListParams.putString("item_list_name", "Grid Collage  Listing")
        viewItemListParams.putString("user_ID", PrefsUtils(this).userId)
        viewItemListParams.putString("screen_name", "Collage Grid Screen")
        viewItemListParams.putString("previous_screen_name", previousScreen)
        viewItemListParams.putString("content_tag", "Grid_Collage")
        viewItemListParams.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )

        viewItemListParams.putString(
            "subscription_status",
            if (PrefsUtils(this).isBusinessSubscribe.equals("Y")) "subscribed" else "non_subscribed"
        )
    }

    /**
     * Exceptions from analytics are caught here, so they do not propagate into scrolling.
     */
    private fun sendEvent() {
        try {

            AnalyticsHelper().logViewItemList(this, viewItemListParams)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the largest of the per-span last visible positions, so [7, 9, 8] gives 9; an empty
     * array gives 0.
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

    /**
     * Logs a select-item event for a tapped collage with a single-entry items list. Its base
     * fields are built fresh here rather than taken from viewItemListParams, and its item name
     * uses the Collage_ prefix instead of Grid_Collage_.
     */
    fun sendItemSelectEvent(selectItemData: CustomCollageListModel) {

        var tAPasParam = Bundle().apply {
            putString("item_list_name", "Grid Collage  Listing")
            putString("user_ID", prefsUtils?.userId)
            putString("screen_name", "Collage Grid Screen")
            putString("previous_screen_name", previousScreen)
            putString("content_tag", "Grid_Collage")
            putString("Cat1_Cat2_val_element",
                "Table Stakes_Table Stakes_Meeting Specifications")
            putString(
                "subscription_status",
                if (prefsUtils?.isBusinessSubscribe.equals("Y")) "subscribed" else "non_subscribed"
            )
        }.apply {
            val mEventData = this
            //Item Category1 Bundle
            Bundle().apply {
                putString("item_id", selectItemData.image_id)
                putString("item_name", "Collage_" + selectItemData.image_id)
                putString("item_category", "Grid_Collage")
                putString("item_category2", "English")
                putString("item_category3", "image")
            }.apply {
                mEventData.putParcelableArrayList("items", arrayListOf(this))
            }
        }

        AnalyticsHelper().logSelectItem(this, tAPasParam)
    }

    /**
     * Logs, once per activity, the items after the last full page of eight. With 19 collected
     * items, remainItem is 3 and startRemaining is 16, so items 16 to 18 go out with index values
     * 17 to 19. If the count is a multiple of 8, nothing is sent, yet the flag is still set, so
     * this method never sends any later items.
     */
    fun sendRemainEvent() {

        if (!isSendRemainItem) {
            isSendRemainItem = true

            try {


                val remainItem = (imageIdList.size % 8)
                val startRemaining = imageIdList.size - remainItem
                val items = ArrayList<Bundle>()
                if (remainItem > 0) {

                    for (remainIndex in startRemaining until imageIdList.size) {
                        val tAPasDatum= Bundle().apply {
                            putString("item_id", imageIdList[remainIndex].imageId)
                            putString("item_name",
                                "Grid_Collage_" + imageIdList[remainIndex].imageId)
                            putString("item_category",
                                imageIdList[remainIndex].catName?.replace(" ", "_"))
                            putString("item_category2", imageIdList[remainIndex].language)
                            putString("item_category3", "image")
                        }.apply {

                            Bundle(this).also { bundle ->

                                bundle.putLong("index", remainIndex.toLong() + 1)
                                items += bundle
                            }
                        }


                    }

                    viewItemListParams.putParcelableArrayList("items", items)

                    AnalyticsHelper().logViewItemList(this, viewItemListParams)


                }

            } catch (e: Exception) {
            }
        }

    }

    /**
     * super runs first, then the leftover items are logged. The guard in sendRemainEvent keeps
     * this from repeating a send already made by an item tap.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendRemainEvent()
    }


}

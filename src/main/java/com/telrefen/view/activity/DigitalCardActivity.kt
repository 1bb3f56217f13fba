/*
 * Shows digital card themes in a two-column staggered grid and logs analytics for the themes the
 * user has scrolled into view. The view model's JSON result is parsed with Gson and bound to the
 * adapter. A delayed first pass and every scroll state change then call findVisibleItem, which
 * adds newly seen theme ids to imageIdList. manageSendEvent logs one view_item_list event per full
 * page of 8 ids and records sent pages in sendPageList. sendRemainEvent runs once on back press
 * and logs the leftover partial page, reusing viewItemListParams with its "items" list replaced.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telrefen.common.AnalyticsHelper
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.DigitalCardAdapter
import com.telrefen.view.model.DigitalCardThemeDataModel
import com.telrefen.view.model.DigitalCardThemeModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.DigitalCardViewModel
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_digital_card.*

class DigitalCardActivity : AppCompatActivity() {

    var prefsUtils: PrefsUtils? = null
    // Number of full pages of 8 in imageIdList, as of the last manageSendEvent call.
    var totalPageEvent: Int = 0
    var digitalCardViewModel = DigitalCardViewModel()
    // Stays "N" until a response is parsed, then holds the server flag that is passed to the
    // adapter.
    var isDgCardDetailAdded = "N"
    var notificationTrack = ""
    var previousScreen = ""
    // Theme ids seen so far, in first-seen order; ArrayList.contains uses TEventModel equality to
    // skip repeats.
    var imageIdList = ArrayList<TEventModel>()
    // Page numbers, starting at 1, that manageSendEvent has already handled, so no page is built
    // twice.
    var sendPageList = ArrayList<Int>()
    // Parameters shared by every view_item_list event; itemListParameter fills them and each send
    // first overwrites the "items" list.
    var viewItemListParams: Bundle = Bundle()
    // Limits sendRemainEvent to one log per activity instance.
    var isSendRemainItem: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_card)
        initViews()
        onClickViews()
    }

    public override fun onResume() {
        super.onResume()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The leftover page is logged after super.onBackPressed; repeated presses send nothing
        // more because of isSendRemainItem.
        sendRemainEvent()
    }

    private fun onClickViews() {

        imgBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initViews() {
        prefsUtils = PrefsUtils(this)

        AnalyticsHelper().logScreenView(this, "Digital Business Card Template Screen")
        // If the extras are missing, notificationTrack and previousScreen stay empty strings.
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")!!
        }

        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")!!
        }
        // A data URI's previousScreen query value overrides the extra when the value is
        // present.
        if (intent.data != null) {
            val uri = intent.data
            if (uri != null) {
                // Underscores become spaces, e.g. "Home_Screen" becomes "Home Screen".
                uri.getQueryParameter("previousScreen")?.replace("_", " ")?.let { previousScreen = it }
            }
        }
        // Must run after previousScreen is final, because the value is copied into the bundle
        // here.
        itemListParameter()
        // Replaces the field's initial instance with the lifecycle-scoped one before observing.
        digitalCardViewModel = ViewModelProvider(this)[DigitalCardViewModel::class.java]
        getDigitalCardObserver()
    }

    // Fills the shared event parameters once; sendItemSelectEvent builds its own bundle with a
    // different Cat1_Cat2_val_element.
    private fun itemListParameter() {

        viewItemListParams.putString(
            "item_list_name", "Digital Business Card Listing"
        )

        viewItemListParams.putString(
            "user_ID", PrefsUtils(this).userId
        )

        viewItemListParams.putString(
            "screen_name", "Digital Business Card Template Screen"
        )

        viewItemListParams.putString(
            "previous_screen_name", previousScreen
        )

        viewItemListParams.putString(
            "content_tag", "Digital_Business_Card"
        )

        viewItemListParams.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )

        // Any value other than "Y", including null, counts as non_subscribed.
        val subscriptionStatus = if (PrefsUtils(this).isBusinessSubscribe == "Y") {
            "subscribed"
        } else {
            "non_subscribed"
        }

        viewItemListParams.putString(
            "subscription_status", subscriptionStatus
        )

    }

    private fun getDigitalCardObserver() {
        // The shimmer stays up until the first emission; a null result hides it and shows the list
        // without binding any data.
        shimmerViewContainer.visibility = View.VISIBLE
        digitalCardViewModel.getDigitalCardTheme(this@DigitalCardActivity, notificationTrack)
            .observe(this) { m1: JsonObject? ->
                shimmerViewContainer.visibility = View.GONE
                rvDigitalCard.visibility = View.VISIBLE
                if (m1 != null) {
                    val dgCardThemeDataModel: DigitalCardThemeDataModel =
                        Gson().fromJson(
                            m1.toString(),
                            DigitalCardThemeDataModel::class.java
                        )
                    // Stored before bindData because the adapter receives this value when it is
                    // constructed.
                    isDgCardDetailAdded = dgCardThemeDataModel.is_dgcard_detail_added
                    bindData(dgCardThemeDataModel)
                }
            }
    }

    private fun bindData(dataModel: DigitalCardThemeDataModel?) {
        // Each of the two columns reports its own last visible position, and getLastVisibleItem
        // reduces these to one value.
        rvDigitalCard.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvDigitalCard.adapter = DigitalCardAdapter(
            this, dataModel?.dgcard_theme_list,
            isDgCardDetailAdded
        )
        rvDigitalCard.setHasFixedSize(true)

        // Track the initially visible cards once the first layout has settled
        rvDigitalCard.post {
            // Waits one second after the first post so that items are laid out before the initial
            // "Y" pass counts them.
            Handler(Looper.getMainLooper()).postDelayed({
                findVisibleItem(dataModel?.dgcard_theme_list!!, "Y")
            }, 1000)

        }

        rvDigitalCard.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires for each state change (dragging, settling, idle), so the same range may be
                // scanned again; repeats add no entries.
                findVisibleItem(dataModel?.dgcard_theme_list!!, "N")
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun findVisibleItem(list: ArrayList<DigitalCardThemeModel>, isLoad: String) {
        try {

            val getlastVisiblePosition: Int
            // With more content below, only one item past the last visible position is counted,
            // but at the bottom up to four are. For example, a last visible position of 10 records
            // indices 0..10 or 0..13, capped by the list size.
            val scrollCount: Int = if (rvDigitalCard.canScrollVertically(1)) {
                1
            } else {
                4
            }

            if (rvDigitalCard != null) {
                val lastVisibleItemPositions = (
                    rvDigitalCard.layoutManager as StaggeredGridLayoutManager
                ).findLastVisibleItemPositions(null)
                getlastVisiblePosition = getLastVisibleItem(lastVisibleItemPositions)
                // Skips counting when the last visible position lies past the list, e.g. position
                // 6 in a 5-item list.
                if (list.size >= getlastVisiblePosition + 1) {
                    for (i in 0 until minOf(getlastVisiblePosition + scrollCount, list.size)) {
                        val imageId = list[i].id
                        val tEvent = TEventModel()
                        tEvent.imageId = imageId
                        tEvent.catName = "Digital Business Card"
                        tEvent.language = "English"

                        if (!imageIdList.contains(tEvent))
                            imageIdList.add(tEvent)
                    }
                }
                manageSendEvent(isLoad)
            }
        } catch (e: Exception) {
            // Any exception, such as a failed cast, ends this pass without recording more ids or
            // sending events.
            return
        }

    }

    // Sends one view_item_list event per complete page of 8 tracked items
    private fun manageSendEvent(isLoad: String) {
        try {
            // Integer division, so 19 ids give 2 pages covering indices 0..15; indices 16..18 wait
            // for more items or for sendRemainEvent.
            totalPageEvent = (imageIdList.size / 8.0).toInt()
            for (j in 1..totalPageEvent) {
                // Only pages not yet handled are built, e.g. after pages 1 and 2, growing to 24
                // ids sends only page 3.
                if (!sendPageList.contains(j)) {
                    val allItem = ArrayList<Bundle>()
                    for (i in 8 * (j - 1) until j * 8) {
                        val params = Bundle()
                        params.putString(
                            "item_id",
                            imageIdList[i].imageId
                        )
                        params.putString(
                            "item_name",
                            "Digital_Card_" + imageIdList[i].imageId
                        )
                        params.putString(
                            "item_category",
                            imageIdList[i].catName.replace(" ", "_")
                        )
                        params.putString(
                            "item_category2",
                            imageIdList[i].language
                        )
                        params.putString(
                            "item_category3",
                            "image"
                        )

                        // Copies the item fields and adds a 1-based overall index, so the first
                        // item of page 2 gets index 9.
                        val itemParams = Bundle(params)
                        itemParams.putLong("index", (i + 1).toLong())
                        allItem.add(itemParams)
                    }

                    // Replaces the previous page's items in the shared bundle before sending.
                    viewItemListParams.putParcelableArrayList("items", allItem)
                    if (totalPageEvent > 0) {
                        sendEvent()
                    }
                }
                sendPageList.add(j)
            }
        } catch (e: Exception) {
            return
        }
    }

    // Returns the largest per-column last visible position, or 0 for an empty array; for example,
    // [7, 9] gives 9.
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


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request 444 returns RESULT_OK, the themes are reloaded by observing the view model
        // call again.
        if (requestCode == 444 && resultCode == RESULT_OK) {
            getDigitalCardObserver()
        }
    }

    // Logs viewItemListParams as it stands, so the caller must set "items" first; errors are
    // ignored.
    private fun sendEvent() {
        try {
            AnalyticsHelper().logViewItemList(this, viewItemListParams)
        } catch (e: Exception) {
            return
        }
    }


    // Builds a separate single-item bundle for the chosen theme and passes it to logSelectItem,
    // leaving viewItemListParams untouched.
    fun sendItemSelectEvent(digitalCardModel: DigitalCardThemeModel) {
        val params = Bundle().apply {

            putString(
                "item_list_name", "Digital Business Card Listing"
            )

            // Read from the prefsUtils field, which stays null until initViews has run.
            putString(
                "user_ID", prefsUtils?.userId
            )

            putString(
                "screen_name", "Digital Business Card Template Screen"
            )

            putString(
                "previous_screen_name", previousScreen
            )

            putString(
                "content_tag", "Digital_Business_Card"
            )

            putString(
                "Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications"
            )

            val subscriptionStatus = if(prefsUtils?.isBusinessSubscribe == "Y") {
                "subscribed"
            }else{
                "non_subscribed"
            }

            putString(
                "subscription_status", subscriptionStatus
            )


        }
        val allItem = ArrayList<Bundle>()
        val itemParams = Bundle().apply {
            putString(
                "item_id", digitalCardModel.id
            )

            putString(
                "item_name", "Digital_Card_"+digitalCardModel.id
            )

            putString(
                "item_category", "Digital_Business_Card"
            )
            putString(
                "item_category2", "English"
            )

            putString(
                "item_category3", "image"
            )
        }
        allItem.add(itemParams)
        params.putParcelableArrayList("items", allItem)
        AnalyticsHelper().logSelectItem(this, params)
    }

    // Sends the tracked items that did not fill a complete page of 8
    fun sendRemainEvent() {
        if (!isSendRemainItem) {
            // Set before the try block, so even a failed attempt blocks any later one.
            isSendRemainItem = true
            try {
                // For example, 19 ids give mod 3 and start 16, so indices 16..18 are sent with
                // indexes 17..19. With 16 ids, mod is 0 and nothing is sent.
                val mod = imageIdList.size % 8
                val start = imageIdList.size - mod
                val allItem = ArrayList<Bundle>()

                if (mod > 0) {
                    for (i in start until imageIdList.size) {
                        val params = Bundle()
                        params.putString("item_id", imageIdList[i].imageId)
                        params.putString(
                            "item_name", "Digital_Card_" + imageIdList[i].imageId
                        )
                        // Unlike manageSendEvent, the category name is sent with its spaces kept.
                        params.putString(
                            "item_category", imageIdList[i].catName
                        )
                        params.putString(
                            "item_category2", imageIdList[i].language
                        )
                        params.putString(
                            "item_category3", "image"
                        )
                        val itemParams = Bundle(params)
                        itemParams.putLong("index", (i + 1).toLong())
                        allItem.add(itemParams)
                    }
                    // Overwrites whatever page items the last full-page event left in the shared
                    // bundle.
                    viewItemListParams.putParcelableArrayList("items", allItem)
                    AnalyticsHelper().logViewItemList(this, viewItemListParams)
                }
            } catch (e: Exception) {
                return
            }
        }
    }

}

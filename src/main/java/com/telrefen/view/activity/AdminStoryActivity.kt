/*
 * Plays a full-screen sequence of timed admin stories, both images and videos, and turns an upward
 * swipe into navigation to another screen chosen by the story's redirect type. onCreate prepares
 * preferences and then getStoryData, which gets the list either from a serialized intent extra or
 * from a StoryViewModel fetch parsed with Gson. setupStoryView then builds one page per entry and
 * starts Momentz. Its onNextCalled callback sets up each page as it is shown: touch gestures, view
 * counting, a deduplicated analytics event, and media loading that holds the timer until the media
 * is ready. The fields vidStory, isMute and currentVolume are shared across pages, so lifecycle,
 * back and close handlers act only on the player of the page shown last.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.SwipeTouchListener
import com.telrefen.common.AnalyticsHelper
import com.airbnb.lottie.LottieAnimationView
import com.bolaware.viewstimerstory.Momentz
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.AdminStoryDataModel
import com.telrefen.view.model.AdminStoryModel
import com.telrefen.view.viewmodel.StoryViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.potyvideo.library.AndExoPlayerView
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import com.bolaware.viewstimerstory.MomentzCallback
import com.bolaware.viewstimerstory.MomentzView

class AdminStoryActivity : AppCompatActivity() {

    /**
     * Player of the page most recently passed to onNextCalled, reassigned on every page. The
     * release and pause calls elsewhere therefore reach only that page's player. Null until the
     * first page is shown.
     */
    var vidStory: AndExoPlayerView? = null
    /**
     * Entries in display order. Index i here matches MomentzView i and progress bar i, so the list
     * must not be reordered once setupStoryView has built the views.
     */
    var storyList: ArrayList<AdminStoryModel> = ArrayList()
    /**
     * This placeholder is replaced in getStoryData by the activity-scoped instance, before any
     * fetch or view-count call uses it.
     */
    private var storyViewModel: StoryViewModel = StoryViewModel()
    /**
     * Assigned at the end of setupStoryView and null until then, which is why the lifecycle
     * methods use safe calls.
     */
    var momentz: Momentz? = null
    /**
     * Volume read from a fresh player before the saved mute state is applied. Unmuting restores
     * it. Starts at 1.0.
     */
    var currentVolume: Float? = 1.0F
    /**
     * "Y" or "N". Kept across pages, so a mute chosen on one video is applied again to each later
     * video.
     */
    var isMute = "N"
    var prefsUtils: PrefsUtils? = null
    /**
     * Empty unless the notification_track extra is present. Passed to getStories when no stories
     * extra was supplied.
     */
    var notificationTrack: String? = ""
    /**
     * Ids whose view-item-list event was already sent during this activity, so returning to a page
     * with a left tap does not send it again.
     */
    var sendItemId: ArrayList<String> = ArrayList()

    /**
     * Hands the story id to the view model's addStoryViewCount. It runs every time onNextCalled
     * shows a page, repeats included, unlike sendEcommerceEvent, which is gated by sendItemId.
     */
    private fun addStoryViewCountObserver(id: String) {
        storyViewModel.addStoryViewCount(this@AdminStoryActivity, id)
    }

    /**
     * Builds a select-item analytics bundle: screen and subscription fields at the top level and a
     * one-element "items" list describing the story. onSwipeTop calls it before checking the swipe
     * hint, so it fires on every upward swipe, even when no redirect follows.
     */
    fun sendItemSelectEvent(adminStoryModel: AdminStoryModel) {
        var bundle = Bundle()
        bundle.putString("item_list_name", "Story  Listing")
        bundle.putString("user_ID", prefsUtils?.userId)
        bundle.putString("screen_name", "Stories")
        bundle.putString("previous_screen_name", "Home Screen")
        // content_tag is set only for a non-empty cat_name, with spaces turned into underscores.
        // For example, "Daily Offers" becomes "Daily_Offers_Story".
        if (adminStoryModel.cat_name.isNotEmpty()) {
            bundle.putString("content_tag", adminStoryModel.cat_name.replace(" ","_") + "_Story")
        }
        bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
        var status = ""
        // Any value other than exactly "Y", including a null preference or null prefsUtils, is
        // reported as non_subscribed.
        status = if(prefsUtils?.isBusinessSubscribe.equals("Y")){
            "subscribed"
        } else {
            "non_subscribed"
        }
        bundle.putString("subscription_status", status)
        var item = Bundle()
        item.putString("item_id", adminStoryModel.id)
        // For example, id "42" gives "Story_Image_42" whether the story is an image or a video;
        // the actual data_type goes into item_category3.
        item.putString("item_name", "Story_Image_" + adminStoryModel.id)
        if (adminStoryModel.cat_name.isNotEmpty()) {
            item.putString(
                "item_category",
                adminStoryModel.cat_name.replace(" ","_") + "_Story"
            )
        }

        item.putString("item_category2", "English")
        item.putString("item_category3", adminStoryModel.data_type)
        var items = ArrayList<Bundle>()
        items.add(item)
        // The single item bundle goes in as a parcelable array list under "items".
        bundle.putParcelableArrayList("items", items)
        AnalyticsHelper().logSelectItem(this@AdminStoryActivity,bundle)
    }

    /**
     * Logs the screen view, gets the list and builds the viewer. It must run after setContentView,
     * because setupStoryView looks up ltStoryMain in the activity layout.
     */
    private fun getStoryData() {

       AnalyticsHelper().logScreenView(this@AdminStoryActivity,"Stories")

        if (intent.getStringExtra("notification_track") != null)
            notificationTrack = intent.getStringExtra("notification_track")
        // Swaps in the activity-scoped view model so the fetch below and the later view-count
        // calls share one instance.
        storyViewModel = ViewModelProvider(this).get(StoryViewModel::class.java)
        // This branch is taken only when the stories extra is present. Otherwise the fetch below
        // runs, using the notification_track value when one was passed.
        if (intent?.extras?.getSerializable("stories") != null) {
            storyList =
                (intent?.extras?.getSerializable("stories") as AdminStoryDataModel).story_data
            setupStoryView()
        } else {
            // notificationTrack cannot be null here: it starts as "" and is replaced only by a
            // non-null extra. The observer is bound to this activity's lifecycle. A null response
            // leaves the viewer unbuilt, and each non-null emission rebuilds the list and calls
            // setupStoryView again.
            storyViewModel.getStories(this@AdminStoryActivity, notificationTrack!!)
                .observe(this@AdminStoryActivity
                ) { resp ->
                    if (resp != null) {
                        // The response is turned back into a string and parsed into
                        // AdminStoryDataModel; only its story_data is kept.
                        val stories =
                            Gson().fromJson(resp.toString(), AdminStoryDataModel::class.java)
                        storyList = stories.story_data
                        setupStoryView()
                    }
                }
        }
    }

    /**
     * Wires the close button. It logs close_stories_click, then releases the current page's player
     * and finishes. Any exception from release is swallowed, so finish always runs after a tap.
     */
    private fun onViewClicks() {

        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {

            var bundle=Bundle()
            bundle.putString("screen_name","Stories")
            bundle.putString("previous_screen_name","Home Screen")
            bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Flexibility")
            // Reads the user id from a new PrefsUtils rather than the prefsUtils field, so it
            // works the same even before the field is set.
            bundle.putString("user_ID",PrefsUtils(this@AdminStoryActivity).userId)
           AnalyticsHelper().logEvent(this@AdminStoryActivity,"close_stories_click",bundle)

            try {
                vidStory?.player?.release()
            } catch (e: java.lang.Exception) {

            }
            finish()
        }
    }


    // Send Ecommece Event

    private fun sendEcommerceEvent(model: AdminStoryModel, position: Int) {
        // Builds a view-item-list bundle the first time a story is shown. position is 1-based,
        // because onNextCalled passes index + 1. The whole body is inside try, so any failure just
        // drops this event without affecting playback.
        try {
            var bundle = Bundle()
            bundle.putString("item_list_name", "Story  Listing")
            bundle.putString("user_ID", PrefsUtils(this@AdminStoryActivity).userId)
            bundle.putString("screen_name", "Stories")
            bundle.putString("previous_screen_name", "Home Screen")
            if (model.cat_name.isNotEmpty()) {
                bundle.putString(
                    "content_tag",
                    model.cat_name.replace(" ","_") + "_Story"
                )
            }
            bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Variety"
            )
            var status = ""
            // Same subscription rule as sendItemSelectEvent: only an exact "Y" counts as
            // subscribed.
            status = if(PrefsUtils(this@AdminStoryActivity).isBusinessSubscribe.equals("Y")){
                "subscribed"
            } else {
                "non_subscribed"
            }
            bundle.putString("subscription_status", status)
            var item = Bundle()
            item.putString("item_id", model.id)
            item.putString("item_name", "Story_Image_" + model.id)
            if (model.cat_name.isNotEmpty()) {
                item.putString(
                    "item_category",
                    model.cat_name.replace(" ","_") + "_Story"
                )
            }

            item.putString("item_category2", "English")
            item.putString("item_category3", model.data_type)
            var items = ArrayList<Bundle>()
            // The item is copied into a new Bundle, and index is written to the copy after it has
            // been added. The list holds that same object, so the index still reaches the event.
            // For example, the first page reports index 1.
            var items_ = Bundle(item)
            items.add(items_)
            items_.putLong("index", position.toLong())
            bundle.putParcelableArrayList("items", items)
            AnalyticsHelper().logViewItemList(this@AdminStoryActivity,bundle)
        } catch (e: Exception) {

        }
    }


    /**
     * Builds one page per story and starts the viewer. Video entries get 30 and all others 15 as
     * their initial duration. For videos, onReady later replaces this with the real length. An
     * empty storyList produces a Momentz with no pages.
     */
    private fun setupStoryView() {
        val list = ArrayList<MomentzView>()
        for (i in storyList.indices) {

            // Inflated without a parent. Image and video pages use the same layout, and each page
            // toggles vidStory and imgStory visibility when it is shown.
            val view =
                LayoutInflater.from(this@AdminStoryActivity).inflate(R.layout.view_image_story, null)

            list.add(
                MomentzView(
                    view,
                    if (storyList?.get(i)?.data_type == "video") 30 else 15
                )
            )
        }
        // Container inside activity_admin_story into which Momentz draws the pages and progress
        // bars.
        val ltStory = findViewById<FrameLayout>(R.id.ltStoryMain)

        // setting up the callback to Momentz changes
        val momentsListener = object : MomentzCallback {
            // Runs when the sequence finishes. It releases the last page's player and closes the
            // screen, the same as the close button but without the analytics event.
            override fun done() {
                try {
                    vidStory?.player?.release()
                } catch (e: java.lang.Exception) {

                }

                finish()
            }

            // index is the storyList position of the page now shown. Everything here runs each
            // time a page is shown, so revisiting a page replaces its touch listener and mute
            // handler and reloads its media.
            override fun onNextCalled(
                view: View,
                momentz: Momentz,
                index: Int
            ) {


                // Overwrites the shared field, so the mute button, the long-press handlers and the
                // lifecycle methods now act on this page's player.
                vidStory = view.findViewById<AndExoPlayerView>(R.id.vidStory)
                val imgStory = view.findViewById<AppCompatImageView>(R.id.imgStory)
                var imgSwipeUp = view.findViewById<LottieAnimationView>(R.id.imgSwipeUp)
                var viewMainStory = view.findViewById<ConstraintLayout>(R.id.viewMainStory)

                // The swipe-up hint appears only when redirect_type is non-empty and not "none".
                // onSwipeTop later uses this visibility as its gate for navigation.
                if (storyList[index].redirect_type.isNotEmpty() && storyList[index].redirect_type != "none") {
                    imgSwipeUp.setVisibility(View.VISIBLE)
                } else {
                    imgSwipeUp.setVisibility(View.GONE)
                }
                // Gestures on the page root drive both the story controls (taps, long press) and
                // the swipe-up redirect.
                viewMainStory.setOnTouchListener(object :
                    SwipeTouchListener(this@AdminStoryActivity) {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onSwipeTop() {
                        // Every upward swipe logs swipe_up_click and a select-item event, but
                        // navigation happens only when the hint is visible.
                        super.onSwipeTop()
                        var bundle = Bundle()
                        bundle.putString("screen_name", "Stories")
                        bundle.putString("previous_screen_name", "Home Screen")
                        bundle.putString(
                            "Cat1_Cat2_val_element",
                            "Ease Of Doing Business Value_Relationship_Simplification"
                        )
                        bundle.putString("user_ID", PrefsUtils(this@AdminStoryActivity).userId)
                       AnalyticsHelper().logEvent(this@AdminStoryActivity, "swipe_up_click", bundle)

                        sendItemSelectEvent(storyList?.get(index)!!)


                        if (imgSwipeUp.visibility == View.VISIBLE) {
                            // The timer is paused before the redirect type is matched. A
                            // redirect_type with no matching branch below leaves the viewer paused
                            // on this page.
                            momentz?.pause(true)
                            var redirectType = storyList[index].redirect_type
                            // Every comparison below ignores case. This branch logs an Admin_Story
                            // event, opens PackageActivity and closes the story screen.
                            if (redirectType.equals("subscription", true)) {

                                if ("Y".equals("Y") && this@AdminStoryActivity != null) {
                                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this@AdminStoryActivity)
                                    firebaseAnalytics.setUserId(PrefsUtils(this@AdminStoryActivity).userId)
                                    val bundle = Bundle()
                                    bundle.putString("eventCategory", "androidApp")
                                    bundle.putString("eventAction", "private")
                                    bundle.putString("eventLabel", "Admin_Story")
                                    bundle.putInt("eventValue", 1)
                                    firebaseAnalytics.logEvent("Admin_Story", bundle)
                                }
                                
                                // The business id comes from the prefsUtils field set in onCreate.
                                // The remaining extras describe where the user came from.
                                var intent = Intent(this@AdminStoryActivity, PackageActivity::class.java)
                                intent.putExtra("businessId",prefsUtils?.businessId)
                                intent.putExtra("fromFlag", "Home")
                                intent.putExtra("packageType", "default")
                                intent.putExtra("eventFrom", "Admin_Story")
                                intent.putExtra("previousScreen", "Stories")
                                intent.putExtra("previousEventName", "story_swipe")
                                startActivity(intent)
                                finish()
                            } else if (redirectType.equals("spin_win", true) || redirectType.equals("spin_to_win", true)
                            ) {
                                // "spin_win" and "spin_to_win" both open ScratchWinActivity with
                                // no extras, as does "scratch_win" further down.
                                var intent = Intent(
                                    this@AdminStoryActivity,
                                    ScratchWinActivity::class.java
                                )
                                startActivity(intent)
                               finish()
                            } else if (redirectType.equals("daily_category", true)) {
                                // Without a business name, the user goes through
                                // BusinessSetupFlowActivity first, carrying the story's category
                                // data. Otherwise they go straight to CreateImageActivity with the
                                // same content and category.
                                if (prefsUtils?.businessName.isNullOrEmpty()) {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        BusinessSetupFlowActivity::class.java
                                    )
                                    intent.putExtra("scale","1:1")
                                    intent.putExtra("content", storyList[index].available_data)
                                    intent.putExtra("catId", storyList[index].category_id)
                                    intent.putExtra("title", title)
                                    intent.putExtra("imgId", "")
                                    intent.putExtra("from", "daily")
                                    intent.putExtra("sizeId", "2")
                                    startActivity(intent)
                                   finish()
                                } else {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        CreateImageActivity::class.java
                                    )
                                    intent.putExtra("scale","1:1")
                                    intent.putExtra("content", storyList[index].available_data)
                                    intent.putExtra("catId", storyList[index].category_id)
                                    intent.putExtra("imgId", "")
                                    // For example, cat_name "Diwali" gives the title
                                    // "Diwali_Story".
                                    intent.putExtra("title", storyList[index].cat_name + "_Story")
                                    intent.putExtra("from", "daily")
                                    intent.putExtra("sizeId", "2")
                                    intent.putExtra("previousScreen", "Stories")
                                    startActivity(intent)
                               finish()
                                }


                            } else if (redirectType.equals("festival", true)) {
                                // Same routing as daily_category. Only the "from" extra differs
                                // ("festival").
                                if (prefsUtils?.businessName.isNullOrEmpty()) {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        BusinessSetupFlowActivity::class.java
                                    )
                                    intent.putExtra("scale","1:1")
                                    intent.putExtra("content", storyList[index].available_data)
                                    intent.putExtra("catId", storyList[index].category_id)
                                    intent.putExtra("title", title)
                                    intent.putExtra("imgId", "")
                                    intent.putExtra("from", "festival")
                                    intent.putExtra("sizeId", "2")
                                    startActivity(intent)
                                    finish()
                                } else {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        CreateImageActivity::class.java
                                    )
                                    intent.putExtra("scale","1:1")
                                    intent.putExtra("content", storyList[index].available_data)
                                    intent.putExtra("catId", storyList[index].category_id)
                                    intent.putExtra("imgId", "")
                                    intent.putExtra("title", storyList[index].cat_name + "_Story")
                                    intent.putExtra("from", "festival")
                                    intent.putExtra("sizeId", "2")
                                    intent.putExtra("previousScreen", "Stories")
                                    startActivity(intent)
                                    finish()
                                }
                            } else if (redirectType.equals("eProfile", true)) {
                                // eProfile routes to setup with from=eProfile when the business
                                // name is empty. Otherwise it opens WebProfileActivity.
                                if (prefsUtils?.businessName!!.isEmpty()) {
                                    var setupIntent = Intent(
                                        this@AdminStoryActivity,
                                        BusinessSetupFlowActivity::class.java
                                    )
                                    setupIntent.putExtra("from", "eProfile")
                                    setupIntent.putExtra("scale","1:1")
                                    startActivity(setupIntent)
                                    finish()
                                } else {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        WebProfileActivity::class.java
                                    )
                                    intent.putExtra("previousScreen","Stories")
                                    startActivity(intent)
                                    finish()
                                }

                            } else if (redirectType.equals("scratch_win", true)) {
                                var intent = Intent(
                                    this@AdminStoryActivity,
                                    ScratchWinActivity::class.java
                                )
                                startActivity(intent)
                                finish()
                            } else if (redirectType.equals("refer_earn", true)) {
                                // refer_earn opens ReferEarnActivity, tagged with the Stories
                                // screen as its origin.
                                var intent = Intent(
                                    this@AdminStoryActivity,
                                    ReferEarnActivity::class.java
                                )
                                intent.putExtra("previousScreen", "Stories")
                                startActivity(intent)
                              finish()
                            } else if (redirectType.equals("web", true)) {
                                var intent = Intent(
                                    this@AdminStoryActivity,
                                    WebViewActivity::class.java
                                )
                                // The story's web_url is passed as "url" with an empty title.
                                intent.putExtra("url", storyList[index]?.web_url)
                                intent.putExtra("title", "")
                                startActivity(intent)
                                finish()
                            } else if (redirectType.equals("marketing_popup", true)) {

                                // marketing_popup is handled exactly like subscription: the same
                                // Admin_Story event and the same PackageActivity extras.
                                if ("Y".equals("Y") && this@AdminStoryActivity != null) {
                                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this@AdminStoryActivity)
                                    firebaseAnalytics.setUserId(PrefsUtils(this@AdminStoryActivity).userId)
                                    val bundle = Bundle()
                                    bundle.putString("eventCategory", "androidApp")
                                    bundle.putString("eventAction", "private")
                                    bundle.putString("eventLabel", "Admin_Story")
                                    bundle.putInt("eventValue", 1)
                                    firebaseAnalytics.logEvent("Admin_Story", bundle)
                                }

                                var intent = Intent(this@AdminStoryActivity, PackageActivity::class.java)
                                intent.putExtra("businessId",prefsUtils?.businessId)
                                intent.putExtra("fromFlag", "Home")
                                intent.putExtra("packageType", "default")
                                intent.putExtra("eventFrom", "Admin_Story")
                                intent.putExtra("previousScreen", "Stories")
                                intent.putExtra("previousEventName", "story_swipe")
                                startActivity(intent)
                                finish()
                            } else if (redirectType.equals("custom", true)) {
                                // custom always uses catId "2" and scale 1:1. Users without a
                                // business name go to setup with their business ids; others open
                                // EditCustomTemplateActivity with an empty template id.
                                if (prefsUtils?.businessName.isNullOrEmpty()) {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        BusinessSetupFlowActivity::class.java
                                    )
                                    intent.putExtra("from", "customImageText")
                                    intent.putExtra("catId", "2")
                                    intent.putExtra("scale", "1:1")
                                    intent.putExtra("sizeId", "2")
                                    intent.putExtra("businessId", prefsUtils?.businessId)
                                    intent.putExtra(
                                        "businessTypeId",
                                        prefsUtils?.businessCategoryId
                                    )
                                    startActivity(intent)
                                   finish()
                                } else {
                                    var intent = Intent(
                                        this@AdminStoryActivity,
                                        EditCustomTemplateActivity::class.java
                                    )
                                    intent.putExtra("catId", "2")
                                    intent.putExtra("scale", "1:1")
                                    intent.putExtra("sizeId", "2")
                                    intent.putExtra("templateId", "")
                                    intent.putExtra("previousScreen", "Stories")
                                    intent.putExtra("customContent", "Create Your Own")
                                    startActivity(intent)
                                 finish()
                                }
                            } else if (redirectType.equals("promotion_offer", true)) {
                                // This is the only redirect that does not call finish(). Returning
                                // from BonanzaOfferActivity lands back here, where onRestart and
                                // onResume resume the paused viewer.
                                var intent = Intent(
                                    this@AdminStoryActivity,
                                    BonanzaOfferActivity::class.java
                                )
                                intent.putExtra("previousScreen", "Stories")
                                startActivity(intent)
                            }
                        }

                    }

                    override fun onRightClick() {
                        super.onRightClick()
                        // A right tap calls next() on the page's Momentz instance.
                        momentz.next()
                    }

                    override fun onLeftClick() {
                        super.onLeftClick()
                        // step back to the previous story and restart playback from there
                        try {
                            // The index is lowered only when the current view is the view of the
                            // entry at the index, and never below 0. With 0 the decrement gives
                            // -1, which is clamped back to 0.
                            if (momentz.currentView == momentz.momentzViewList[momentz.currentlyShownIndex].view) {
                                momentz.currentlyShownIndex--
                                if (momentz.currentlyShownIndex < 0) {
                                    momentz.currentlyShownIndex = 0
                                }
                            }
                        } catch (e: IndexOutOfBoundsException) {
                            // Reached only when the index is outside the list. For example, with 5
                            // entries and index 5 this leaves it at 3. start() runs in every case,
                            // including when another exception propagates.
                            momentz.currentlyShownIndex -= 2
                        } finally {
                            momentz.start()
                        }
                    }

                    // A long press holds the progress timer and, on a video page, the player.
                    // Releasing it resumes both.
                    override fun onLongClick() {
                        super.onLongClick()
                        momentz.pause(true)
                        // Image pages hide vidStory, so this visibility check limits player
                        // control to video pages.
                        if (vidStory?.visibility == View.VISIBLE) {
                            vidStory?.pausePlayer()
                        }
                    }

                    override fun onLongClickReleased() {
                        super.onLongClickReleased()
                        momentz.resume()
                        if (vidStory?.visibility == View.VISIBLE) {
                            vidStory?.setPlayWhenReady(true)
                        }
                    }
                })

                // Counted on every display of the page, before the deduplicated analytics event
                // below.
                addStoryViewCountObserver(storyList[index].id)

                // ecommerce event

                if (!sendItemId.contains(storyList[index].id)){
                    // The id is recorded before the event is sent, so even a failed send is not
                    // retried on a later visit.
                    sendItemId.add(storyList[index].id)
                    sendEcommerceEvent(storyList[index],index+1)
                }

                // Video pages start paused and rely on the player callback to size and restart the
                // progress bar.
                if (storyList?.get(index)?.data_type == "video") {
                    // isFirst is per page. Only the first onReady sets the progress duration;
                    // later onReady calls, for example after buffering, call resume() instead.
                    var isFirst = true
                    // custom view UI changes
                    momentz.pause(true)
                    vidStory?.setVisibility(View.VISIBLE)
                    imgStory?.setVisibility(View.GONE)
                    // The mute button lives in the activity layout, not the page, so image pages
                    // hide it again in the else branch.
                    findViewById<AppCompatImageView>(R.id.imgMute)?.setVisibility(View.VISIBLE)

                    // Muting sets the volume to 0; unmuting restores currentVolume. While the
                    // player is null, taps change nothing, so the icon and the flag stay in step
                    // with the volume.
                    findViewById<AppCompatImageView>(R.id.imgMute)?.setOnClickListener {
                        if (isMute == "N") {
                            if (vidStory?.player != null) {
                                findViewById<AppCompatImageView>(R.id.imgMute).setImageResource(R.drawable.ic_mute)
                                isMute = "Y"
                                vidStory?.player?.volume = 0.0f
                            }
                        } else {
                            if (vidStory?.player != null) {
                                findViewById<AppCompatImageView>(R.id.imgMute).setImageResource(R.drawable.ic_un_mute)
                                isMute = "N"
                                vidStory?.player?.volume = currentVolume!!
                            }
                        }
                    }
                    // file_url must be non-null for video entries, or the !! throws.
                    vidStory?.setSource(storyList?.get(index)?.file_url!!)
                    vidStory?.setPlayWhenReady(true)
                    // currentVolume is taken from the new player before the saved mute state is
                    // applied. With isMute "Y" the volume becomes 0, while currentVolume keeps the
                    // player's own level for a later unmute.
                    if (vidStory?.player != null) {
                        currentVolume = vidStory?.player?.volume!!
                    }
                    if (vidStory?.player != null) {
                        if (isMute == "Y") {
                            vidStory?.player?.volume = 0.0f
                        } else {
                            vidStory?.player?.volume = currentVolume!!
                        }
                    }
                    vidStory?.setExoPlayerCallBack(object : ExoPlayerCallBack {
                        override fun onReady() {
                            // Callbacks that arrive after the activity has started finishing are
                            // ignored.
                            if (!isFinishing) {
                                if (isFirst) {
                                    // match the story's progress bar to the video length
                                    val itemDurationSec =
                                        (vidStory?.player!!.duration / 1000).toInt()
                                    momentz.loaderProgressbar.visibility = View.GONE

                                    // The progress bar at this page's index is cancelled and
                                    // restarted with the video's length in place of the initial
                                    // 30.
                                    val progressBar = momentz.libSliderViewList[index]
                                    progressBar.durationInSeconds = itemDurationSec
                                    progressBar.objectAnimator.cancel()
                                    progressBar.startProgress()
                                    isFirst = false
                                } else {
                                    momentz.resume()
                                }
                            }

                        }

                        // Each onLoading call is paired with the resume() in a later onReady.
                        override fun onLoading() {
                            momentz.pause(true)
                        }

                        // Video end and errors are not handled here; the page's progress bar
                        // decides when Momentz moves on.
                        override fun onEnd() {

                        }

                        override fun onError() {

                        }
                    })

                } else {
                    // Image pages hide the activity-level mute button and the page's video view.
                    findViewById<AppCompatImageView>(R.id.imgMute)?.setVisibility(View.GONE)
                    // Skips starting a Glide load for an activity that is already finishing.
                    if (!isFinishing) {
                        // custom view UI changes
                        momentz.pause(true)
                        if (imgStory != null) {
                            vidStory?.setVisibility(View.GONE)
                            imgStory?.setVisibility(View.VISIBLE)
                            // Loaded as a Bitmap into a CustomTarget. The result goes to the
                            // imgStory captured for this page, not to a shared field.
                            val load =
                                Glide.with(this@AdminStoryActivity).asBitmap().load(storyList?.get(index)?.file_url)
                            load.into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    try {
                                        if (momentz != null) {
                                            // resume() is called only once the bitmap has arrived.
                                            // Until then the pause(true) call above stays in effect.
                                            momentz.resume()
                                        }
                                        imgStory.setImageBitmap(resource)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // Nothing happens when the load is cleared; the bitmap already set
                                // on the view stays.
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                        }
                    }
                }
            }
        }
        // Created only after every page view and the callback exist. start() then begins showing
        // the pages inside ltStory with the given progress drawable.
        momentz = Momentz(
            this@AdminStoryActivity,
            list,
            ltStory,
            momentsListener,
            R.drawable.progress_story_view
        )
        momentz?.start()
    }

    /**
     * Back releases the current player and finishes without logging, unlike the close button.
     */
    override fun onBackPressed() {
        try {
            vidStory?.player?.release()
        } catch (e: java.lang.Exception) {

        }
        finish()
    }

    /**
     * Order matters here. The layout must be set before getStoryData, which may call
     * setupStoryView at once and look up ltStoryMain. prefsUtils must also be set first, because
     * the page callbacks read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_story)
        prefsUtils = PrefsUtils(this@AdminStoryActivity)
        getStoryData()
        onViewClicks()
    }

    /**
     * Releases whichever player vidStory refers to at destruction, including after a
     * promotion_offer redirect that left this activity alive. Failures are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            vidStory?.player?.release()
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * onPause and onStop both call pause(true), and onRestart and onResume both call resume(). A
     * stop followed by a restart therefore calls resume() twice.
     */
    override fun onPause() {
        super.onPause()
        // Holds the progress timer while the screen is not in front.
        momentz?.pause(true)
        try {
            // The player is paused only when one exists; image-only sequences leave vidStory's
            // player null or unused.
            if (vidStory?.player != null) {
                vidStory?.pausePlayer()
            }
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onRestart() {
        super.onRestart()
        // Unlike onResume, onRestart also restarts the current video, because onPause had paused
        // it.
        momentz?.resume()
        try {
            if (vidStory?.player != null) {
                vidStory?.setPlayWhenReady(true)
            }
        } catch (e: java.lang.Exception) {

        }
    }

     /**
      * This also runs on first start, when momentz may still be null while the list loads, hence
      * the safe call.
      */
     override fun onResume() {
         super.onResume()
         momentz?.resume()
     }


    override fun onStop() {
        // Pauses again at stop, so the timer stays held even when onPause's pause is followed by a
        // later resume from elsewhere.
        super.onStop()
        momentz?.pause(true)
    }
}

/*
 * Shows a vertically paged feed of animated videos filtered by category chips, with paging,
 * playback control and analytics. On creation the intent extras are read, the category list is
 * requested, and only once it arrives are the chips built and the first page of videos requested.
 * Choosing a chip resets the page counter and reloads the list. The pager adapter ties one
 * page-change callback to each bound item, which starts or releases that item's player and asks
 * for the next page at the end of the list. Players that have been started are kept in a shared
 * list so that stopping the activity or changing category can release them all.
 */
package com.telrefen.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.telrefen.common.AnalyticsHelper
import com.potyvideo.library.globalEnums.EnumAspectRatio
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.AnimatedVideo
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.AnimatedVideoCategoryData
import com.telrefen.view.model.AnimatedVideoData
import com.telrefen.view.viewmodel.AnimatedVideoVM
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.potyvideo.library.AndExoPlayerView

import kotlinx.android.synthetic.main.activity_animated_reels.*

import java.util.ArrayList

class AnimatedReelsActivity : AppCompatActivity() {
    /**
     * Sent as the screen name in every analytics bundle built here.
     */
    val screenName:String = "Animated Video Screen"
    private var animatedVideoVM:AnimatedVideoVM? = null
    /**
     * Page counters are kept as text and parsed with toInt when paging, so both must hold integer
     * text by the time the last item is selected.
     */
    private var pageNo:String = "1"
    /**
     * An empty value matches the synthetic "All" chip, so with no extra the feed starts
     * unfiltered.
     */
    private var catId:String = ""
    private var totalPage:String = ""
    private var adapter: AnimatedVideoAdapter? = null
    /**
     * Filled only when a page is selected, so releaseAllPlayer reaches just the views that have
     * been shown at least once.
     */
    private var vidPlayerViewList:ArrayList<AndExoPlayerView> = ArrayList()
    var previousScreen:String = ""
    var prefsUtils: PrefsUtils? = null
    /**
     * Video ids already logged as list impressions; entries are only ever added, so each id is
     * logged at most once for the life of the activity.
     */
    var sendItemId:ArrayList<String> = ArrayList()
    var notificationTrack = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animated_reels)
        AnalyticsHelper().logScreenView(this, screenName)
        prefsUtils = PrefsUtils(this)
        animatedVideoVM = ViewModelProvider(this)[AnimatedVideoVM::class.java]
        getData()
        getAnimatedVideoCategories()
        onViewClick()

        // One repeat means the swipe hint plays twice, and then the end listener hides it for
        // good.
        lvSwipeUp.repeatCount = 1
        lvSwipeUp.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                lvSwipeUp.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    private fun getData(){
        // Missing extras leave the field defaults in place.
        if (intent.extras?.getString("catId") != null){
            catId = intent.extras?.getString("catId")!!
        }
        if (intent.extras?.getString("notification_track") != null){
            notificationTrack = intent.extras?.getString("notification_track")!!
        }
        if (intent.extras?.getString("previousScreen") != null) {
            previousScreen = intent.extras?.getString("previousScreen")!!
        }
    }

    private fun getAnimatedVideoCategories(){
        // The notification tracking value goes with the category request.
        animatedVideoVM?.getAnimatedVideoCategories(this, notificationTrack)?.observe(this) {
            if (it != null){
                // The emitted value's string form is parsed as JSON, and every non-null emission
                // rebuilds the chips and requests videos again.
                val animatedVideoCategoryData = Gson().fromJson(it.toString(), AnimatedVideoCategoryData::class.java)
                setupCategories(animatedVideoCategoryData.lottie_category_data)
                getVideoList()
            }
        }
    }

    private fun setupCategories(arrayList:ArrayList<AnimatedVideoCategory>){
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvAnimVideoCategories.layoutManager = layoutManager

        // The "All" entry with an empty id is always at position 0, so with the default empty
        // catId it is the chip that starts highlighted.
        val list: ArrayList<AnimatedVideoCategory> = ArrayList()
        val allCategory = AnimatedVideoCategory()
        allCategory.category_id = ""
        allCategory.category_name = "All"
        allCategory.category_image = ""

        list.add(allCategory)
        list.addAll(arrayList)
        val adapter = VideoCategoryAdapter(this, list)
        rvAnimVideoCategories.adapter = adapter
    }

    private fun onViewClick(){
        imgAnimatedClose.setOnClickListener{
            onBackPressed()
        }
    }

    private fun getVideoList(){
        // The shimmer also replaces the pager while a later page loads, and the pager stays hidden
        // until that response arrives.
        shimmerAnimatedReel.visibility = View.VISIBLE
        pagerAnimatedReels.visibility = View.GONE
        animatedVideoVM?.getAnimatedVideoList(this, pageNo, catId, "", "", "")?.observe(this) {
            if (it != null){
                shimmerAnimatedReel.visibility = View.GONE
                pagerAnimatedReels.visibility = View.VISIBLE
                val animatedVideoData = Gson().fromJson(it.toString(), AnimatedVideoData::class.java)
                totalPage = animatedVideoData.total_page

                // Page "1" means a fresh list: a new adapter drops the old items, while later
                // pages are appended to the current adapter.
                if (pageNo == "1"){
                    adapter = AnimatedVideoAdapter(this, pagerAnimatedReels)
                    pagerAnimatedReels.adapter = adapter
                }
                adapter?.addData(animatedVideoData.lottie_data)
            }
        }
    }

    public override fun onStop() {
        super.onStop()
        releaseAllPlayer()
    }

    fun releaseAllPlayer(){
        for (exoPlayerView in vidPlayerViewList){
            // releasePlayer() is called only on views that currently have a player.
            if (exoPlayerView.player != null){
                exoPlayerView.releasePlayer()
            }
        }
    }

    /**
     * Horizontal chip strip; the highlighted chip is whichever one has an id equal to the
     * activity's catId, and tapping a chip changes that id.
     */
    class VideoCategoryAdapter(
        val activity:AnimatedReelsActivity,
        val categoryList:ArrayList<AnimatedVideoCategory>
    ) : RecyclerView.Adapter<VideoCategoryAdapter.Holder>(){

        /**
         * Position of the highlighted chip, kept so a tap can redraw both the old and the new
         * chip.
         */
        var selectedPos = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_animated_video_category_chips, parent, false))
        }

        override fun getItemCount(): Int {
            return categoryList.size
        }

        /**
         * Returning the position gives every item its own view type, so a holder is never reused
         * for another position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }


        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = categoryList[position].category_name

            if (position == 0){
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Converts dp to px with rounding, e.g. density 2.75 gives 16 * 2.75 + 0.5 = 44.5,
                // which becomes 44 px.
                params.setMargins((16 * activity.resources.displayMetrics.density + 0.5f).toInt(), 0, 0, 0)
                holder.itemView.layoutParams = params
            }
            // If "All" is the only chip, both branches run and this one wins, leaving a 10dp left
            // and 16dp right margin.
            if (position == categoryList.size-1) {
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(
                    (10 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                    (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                    0
                )
                holder.itemView.layoutParams = params
            }

            // A match also scrolls the strip so the selected chip is in view when it binds.
            if (activity.catId == categoryList[position].category_id){
                selectedPos = position
                activity.rvAnimVideoCategories.scrollToPosition(selectedPos)
                holder.name.setBackgroundResource(R.drawable.bg_chip_active)
            }
            else{
                holder.name.setBackgroundResource(R.drawable.bg_chip_inactive)
            }

            holder.name.setOnClickListener {
                // Tapping the chip that is already selected does nothing. Otherwise players are
                // released before the list is replaced, and the request restarts from page 1 with
                // the new id.
                if (activity.catId != categoryList[position].category_id){
                    activity.releaseAllPlayer()
                    activity.catId = categoryList[position].category_id
                    notifyItemChanged(selectedPos)
                    selectedPos = position
                    notifyItemChanged(selectedPos)
                    activity.pageNo = "1"
                    activity.getVideoList()
                }
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view){
            val name:TextView = view.findViewById(R.id.txtCatName)
        }
    }

    /**
     * Feeds the pager; each bound item follows page changes through its own callback rather than
     * through a single shared listener.
     */
    class AnimatedVideoAdapter(
        val activity:AnimatedReelsActivity,
        val pagerAnimatedReels: ViewPager2
    ) : RecyclerView.Adapter<AnimatedVideoAdapter.Holder>(){

        val videoList:ArrayList<AnimatedVideo> = ArrayList()

        /**
         * Appends and notifies only the new range, e.g. 10 existing items plus 10 new ones insert
         * at 10 with a count of 10.
         */
        fun addData(videoList:ArrayList<AnimatedVideo>){
            val preSize = this.videoList.size
            this.videoList.addAll(videoList)
            notifyItemRangeInserted(preSize, videoList.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_animated_video, parent, false))
        }

        override fun getItemCount(): Int {
            return videoList.size
        }

        /**
         * One view type per position, as in the chip adapter, so holders are not shared between
         * positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        // Plays this item's video when its page gets selected, stops it otherwise,
        // and loads the next page once the last item is reached.
        private fun pagerChangeSetup(holder: Holder, position: Int) {
            pagerAnimatedReels.registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback(){
                        override fun onPageSelected(page: Int) {
                            super.onPageSelected(page)
                            if (page == position){
                                activity.releaseAllPlayer()
                                // initializePlayer(activity) is called only while the view has no player, so
                                // revisiting a page keeps its existing player.
                                if (holder.vidAnimatedReels.player == null){
                                    holder.vidAnimatedReels.setAspectRatio(EnumAspectRatio.ASPECT_MATCH)
                                    holder.vidAnimatedReels.initializePlayer(activity)
                                }
                                holder.vidAnimatedReels.setSource(videoList[position].preview_file)
                                holder.vidAnimatedReels.setPlayWhenReady(true)
                                if (!activity.vidPlayerViewList.contains(holder.vidAnimatedReels)){
                                    activity.vidPlayerViewList.add(holder.vidAnimatedReels)
                                }
                            }
                            else{
                                // A page that is no longer selected hides its replay button and
                                // releases its player.
                                holder.imgPlayVideo.visibility = View.GONE
                                if (holder.vidAnimatedReels.player != null){
                                    holder.vidAnimatedReels.releasePlayer()
                                }
                            }

                            // Paging triggers only in the selected item's own callback, when it is
                            // the last loaded item. Both counters are strings parsed here, e.g.
                            // pageNo "2" with totalPage "3" requests page "3".
                            if (page == position && page == videoList.size-1 && activity.pageNo.toInt() < activity.totalPage.toInt()){
                                activity.pageNo = (activity.pageNo.toInt()+1).toString()
                                activity.getVideoList()
                            }

                            // This check is not limited to the selected page: every registered
                            // callback logs its own item the first time any page change reaches
                            // it. Its one-based index is sent, e.g. position 0 is sent as 1.
                            if (!activity.sendItemId.contains(videoList[position].id)){
                                activity.sendItemId.add(videoList[position].id)
                                activity.sendEcommerceEvent(videoList[position], position+1)
                            }
                        }
                    }.also { holder.pageCallback = it })
        }

        // A recycled item, like every item of a list replaced on a category change, stops
        // following page changes.
        override fun onViewRecycled(holder: Holder) {
            super.onViewRecycled(holder)
            holder.pageCallback?.let { pagerAnimatedReels.unregisterOnPageChangeCallback(it) }
            holder.pageCallback = null
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Each bind registers a new callback and stores it on the holder so that recycling can
            // unregister it.
            pagerChangeSetup(holder, position)

            holder.vidAnimatedReels.setExoPlayerCallBack(object :
                    ExoPlayerCallBack {
                override fun onError() {
                }

                override fun onLoading() {
                }

                override fun onReady() {
                }

                // When playback finishes, the play button appears so the user can replay the
                // video.
                override fun onEnd() {
                    holder.imgPlayVideo.visibility = View.VISIBLE
                }
            })

            // The paid badge shows only to users without a business subscription, for items whose
            // cnt_type is "paid" in any letter case.
            if (PrefsUtils(activity).isBusinessSubscribe != "Y"){
                if (videoList[position].cnt_type.equals("paid", true)){
                    holder.imgAnimatedPaid.visibility = View.VISIBLE
                }
                else{
                    holder.imgAnimatedPaid.visibility = View.GONE
                }
            }
            else{
                holder.imgAnimatedPaid.visibility = View.GONE
            }

            // Re-creates the player if page changes released it, then reloads the source and
            // starts playback.
            holder.imgPlayVideo.setOnClickListener {
                holder.imgPlayVideo.visibility = View.GONE
                if (holder.vidAnimatedReels.player == null){
                    holder.vidAnimatedReels.initializePlayer(activity)
                }
                holder.vidAnimatedReels.setSource(videoList[position].preview_file)
                holder.vidAnimatedReels.setPlayWhenReady(true)
            }

            holder.btnUseVideo.setOnClickListener {
                // pausePlayer() is called before leaving, and the play button is shown so playback
                // can be restarted on return.
                holder.vidAnimatedReels.pausePlayer()
                holder.imgPlayVideo.visibility = View.VISIBLE
                val intent = Intent(activity, EditAnimatedVideoActivity::class.java)
                // The whole video object travels as the "animVideo" extra; the item-select event
                // is logged before the editor starts.
                intent.putExtra("animVideo", videoList[position])
                activity.sendItemSelectEvent(videoList[position])
                activity.startActivity(intent)
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view){
            val btnUseVideo:MaterialButton = view.findViewById(R.id.btnUseVideo)
            val vidAnimatedReels:AndExoPlayerView = view.findViewById(R.id.vidAnimatedReels)
            val imgPlayVideo:AppCompatImageView = view.findViewById(R.id.imgPlayVideo)
            val imgAnimatedPaid:AppCompatImageView = view.findViewById(R.id.imgAnimatedPaid)
            /**
             * The callback registered by pagerChangeSetup for this holder, or null once the holder
             * is recycled.
             */
            var pageCallback: ViewPager2.OnPageChangeCallback? = null
        }
    }

    /**
     * Logs a list-impression event with the video as its single item. Any exception while building
     * or logging is caught, and the event is then not sent.
     */
    private fun sendEcommerceEvent(video: AnimatedVideo, position:Int){
        val bundle = Bundle()
        try {
            val item = Bundle()

            bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Animated Video Listing")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            bundle.putString("screen_name", screenName)
            bundle.putString("previous_screen_name", "Custom Content")
            if (video.category_name.isNotEmpty()){
                // Spaces become underscores, e.g. "Ad Videos" gives "Ad_Videos_Animated_Video"; if
                // the category name is empty, the tag is left out.
                bundle.putString("content_tag", video.category_name.replace(" ", "_")+"_Animated_Video")
            }
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
            bundle.putString("subscription_status", if(PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")

            val parcelableArray = ArrayList<Parcelable>()
            item.putString(FirebaseAnalytics.Param.ITEM_ID, video.id)
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, "Animated_Video_${video.id}")
            if (video.category_name.isNotEmpty()){
                item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, video.category_name.replace(" ", "_")+"_Animated_Video")
            }
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, video.language_name)
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "Video")
            // The copy is added to the list before INDEX is put on it, and because the list holds
            // that same bundle, the logged item carries the index while item does not.
            val cpy = Bundle(item)
            parcelableArray.add(cpy)
            cpy.putLong(FirebaseAnalytics.Param.INDEX, position.toLong())
            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, parcelableArray)
            AnalyticsHelper().logEvent(this, bundle)

        } catch (e: Exception) {
        }
    }

    /**
     * Logged when "Use" is tapped. It carries the same item fields as the impression event but no
     * index and no try/catch, and it reads prefs through the field set in onCreate.
     */
    fun sendItemSelectEvent(animatedVideo: AnimatedVideo) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Animated Video Listing")
         bundle.putString("user_ID", prefsUtils?.userId)
        bundle.putString("screen_name", screenName)
        bundle.putString("previous_screen_name", "Custom Content")
        if (animatedVideo.category_name.isNotEmpty())
            bundle.putString("content_tag", animatedVideo.category_name.replace(" ","_")+"_Animated_Video")
        bundle.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")

        bundle.putString("subscription_status", if(prefsUtils?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
        val parcelableArray = ArrayList<Parcelable>()
        val item = Bundle()
        item.putString(FirebaseAnalytics.Param.ITEM_ID, animatedVideo.id)
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, "Animated_Video_${animatedVideo.id}")
        if (animatedVideo.category_name.isNotEmpty()){
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, animatedVideo.category_name.replace(" ", "_")+"_Animated_Video")
        }
        item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,animatedVideo.language_name)
        item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "Video")
        parcelableArray.add(item)
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, parcelableArray)
        // This goes through a different helper call than the impression event, which uses
        // logEvent.
        AnalyticsHelper().logItemSelectEvent(this, bundle)
    }
}

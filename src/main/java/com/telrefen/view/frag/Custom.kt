/*
 * Builds a screen of design-creation entry points: a rotating banner pager, tag chips, template
 * category rows, fixed option tiles and a row of animated-video categories, each filled from a
 * view-model response and each opening another activity on tap. onViewCreated runs initView, which
 * starts both fetches, then itemListParameter, which fills the shared analytics bundle, then
 * onClickView, which wires the fixed tiles. When the template response arrives, the views are
 * bound, the banner timer starts and a scroll listener begins collecting template impressions.
 * Impressions gather in imageIdList and are logged in pages of eight, with the tail flushed when
 * MainActivity calls back.
 */
package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.anim.SliderPageTransformer
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constant
import com.telrefen.common.FrgChangeListener
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CustomCollageListActivity
import com.telrefen.view.activity.CustomCreateVideoActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.ImageToVideoActivity
import com.telrefen.view.activity.LogoTemplateListActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.activity.SearchActivity
import com.telrefen.view.activity.VideoTemplateListActivity
import com.telrefen.view.adapter.CustomAdapter
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.AnimatedVideoCategoryData
import com.telrefen.view.model.CustomTemplateCatDataModel
import com.telrefen.view.model.CustomTemplateCatModel
import com.telrefen.view.model.CustomTemplateModel
import com.telrefen.view.model.CustomTemplateTagModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.model.TrendingModel
import com.telrefen.view.viewmodel.AnimatedVideoVM
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.resources.TextAppearance
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import kotlin.math.roundToInt

class Custom : Fragment() {
    /**
     * Row list and its layout manager used to report which templates are on screen; while
     * rvCatImage is null no row index is posted, and while lmCatImageRv is null
     * manageHorizontalScrollAt throws into its catch and reports nothing.
     */
    var rvCatImage: RecyclerView? = null
    var lmCatImageRv: LinearLayoutManager? = null
    /**
     * Banner slider position: the next page the timer will show. The timer and vpPageCallback both
     * update it, and slideLimit, the banner count, bounds it.
     */
    var currentItem = 0
    var slideLimit = 0
    private var mHandler: Handler? = null
    var mLastLongClick: Long = 0
    private var mRunnable: Runnable? = null
    /**
     * Placeholder instance; initView replaces it with the one from ViewModelProvider, so the fetch
     * is scoped to this fragment.
     */
    var customTemplateViewModel = CustomTemplateViewModel()
    /**
     * Category rows from the last response; manageHorizontalScrollAt indexes it by row position,
     * so it must hold the same list, in the same order, that CustomAdapter shows.
     */
    var categoryListCustom = ArrayList<CustomTemplateCatModel>()

    /**
     * Template impressions collected so far, in first-seen order; an item's place in this list
     * plus one becomes its reported INDEX and decides which page of eight it falls into.
     */
    var imageIdList = ArrayList<TEventModel>()
    /**
     * Count of complete pages of eight at the last check; sendPageList holds the page numbers,
     * from 1, that were already sent so none goes out twice.
     */
    var totalPage = 0
    var sendPageList = ArrayList<Int>()
    var prefsUtils: PrefsUtils? = null
    /**
     * Shared view_item_list parameters: itemListParameter fills the fixed fields once, and each
     * later send only overwrites its ITEMS list before logging the whole bundle.
     */
    var viewItemListParams = Bundle()
    /**
     * Top-option impression bundles, added one per call by sendTopOptionImpression and sent
     * together once the seventh arrives.
     */
    val parsableListTopOption = ArrayList<Bundle>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_custom, container, false)
    }

    /**
     * Clearing the queued tick here matters because mHandler keeps the runnable, which captures
     * this fragment, on the main looper after the view is gone.
     */
    override fun onDestroyView() {
        mRunnable?.let { mHandler?.removeCallbacks(it) }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters for shared state: initView sets prefsUtils and starts the fetches,
        // itemListParameter fills viewItemListParams, which the impression sends reuse, and
        // onClickView wires tiles already present in the inflated layout.
        initView()
        itemListParameter()
        onClickView()

    }


    /**
     * Logs the screen view, then fetches templates for the stored business id; prefsUtils must
     * hold a business id here, because the value is force-unwrapped. The observer is tied to
     * viewLifecycleOwner, so responses are only delivered while the view exists.
     */
    private fun initView() {
        val analyticsHelper = AnalyticsHelper()
        analyticsHelper.logScreenView(requireActivity(), "Custom Content")
        prefsUtils = PrefsUtils(requireActivity())

        customTemplateViewModel =
            ViewModelProvider(this)[CustomTemplateViewModel::class.java]
        customTemplateViewModel.getCustomTemplateCat(
            requireActivity(),
            prefsUtils?.businessId!!
        ).observe(viewLifecycleOwner) { response -> initViewObserver(response) }

        (requireActivity() as MainActivity).setFrgListenerCustom(object : FrgChangeListener {
            // MainActivity calls this through the registered listener to flush the impressions
            // left over after the last full page; the cast requires this fragment to be hosted by
            // MainActivity.
            override fun changeCallBack() {

                sendRemainEvent()

            }

        })

        // Starts the separate animated-video fetch, whose section is shown or hidden by its own
        // response, independent of the template response.
        setupAnimatedVideosCategories()
    }

    /**
     * Binds the whole screen from one template response. A null response skips all binding, but
     * the shimmer is still swapped for the content, a first visibility pass still runs and the
     * top-option impressions are still sent.
     */
    private fun initViewObserver(response: JsonObject?) {
        if (response != null) {

            val customTemplate: CustomTemplateCatDataModel =
                Gson().fromJson(response.toString(), CustomTemplateCatDataModel::class.java)

            val isCustomVideo = customTemplate.is_custom_video
            val smallImageToVideoBanner = customTemplate.small_image_to_video_banner

            var isVisibleImageVideo: Boolean

            // The make-video tile shows only for the exact flag "Y"; null, empty or any other
            // value hides it.
            if (isCustomVideo != null && isCustomVideo.isNotEmpty() && isCustomVideo == "Y") {
                view?.findViewById<RelativeLayout>(R.id.ltMakeVideo)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<RelativeLayout>(R.id.ltMakeVideo)?.visibility = View.GONE
            }

            // The image-to-video tile shows when the banner string is non-empty; the field must be
            // present in the response, because it is force-unwrapped here.
            isVisibleImageVideo = smallImageToVideoBanner?.length!! > 0
            if (isVisibleImageVideo) {
                view?.findViewById<RelativeLayout>(R.id.ltImageToVideo)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<RelativeLayout>(R.id.ltImageToVideo)?.visibility = View.GONE
            }

            // With banners present the pager gets its adapter and transformer, the timer starts
            // and vpPageCallback is registered so swipes move currentItem; with none the pager is
            // hidden and no timer runs.
            if (customTemplate.banner_data.size > 0) {
                view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.VISIBLE
                view?.findViewById<ViewPager2>(R.id.pagerTrending)?.adapter =
                    SliderAdapter(
                        activity,
                        customTemplate.banner_data
                    )

                view?.findViewById<ViewPager2>(R.id.pagerTrending)
                    ?.setPageTransformer(SliderPageTransformer())

                slideLimit = customTemplate.banner_data.size
                if (slideLimit > 0) {
                    startTimer()
                    view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility =
                        View.VISIBLE
                } else {
                    view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility =
                        View.GONE
                }
                view?.findViewById<ViewPager2>(R.id.pagerTrending)
                    ?.registerOnPageChangeCallback(vpPageCallback)
            } else {
                view?.findViewById<ViewPager2>(R.id.pagerTrending)?.visibility = View.GONE
            }

            // Chips are built only when tags exist; manageCustomTemplateTag clears the group
            // first, so a second response replaces the chips rather than adding to them.
            if (customTemplate.custom_template_tag_data.size > 0) {
                view?.findViewById<LinearLayoutCompat>(R.id.linCustomCatTag)?.visibility =
                    View.VISIBLE
                manageCustomTemplateTag(customTemplate.custom_template_tag_data)
            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.linCustomCatTag)?.visibility =
                    View.GONE
            }

            view?.findViewById<ConstraintLayout>(R.id.ltRowHome)?.visibility = View.GONE

            // categoryListCustom and the adapter get the same list, so a row index measured on
            // screen maps straight to its category model.
            categoryListCustom = customTemplate.custom_template_data
            view?.findViewById<RecyclerView>(R.id.rvCustom)?.layoutManager =
                LinearLayoutManager(requireActivity())
            view?.findViewById<RecyclerView>(R.id.rvCustom)?.adapter =
                CustomAdapter(
                    requireActivity(),
                    this,
                    customTemplate.custom_template_data
                )
            view?.findViewById<RecyclerView>(R.id.rvCustom)?.setHasFixedSize(true)
        }

        // Runs with or without a response, so the loading shimmer is never left up once the
        // observer has fired.
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility =
            View.GONE
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility =
            View.VISIBLE

        // Passing 1 and 0 makes dx > dy true, so one visibility pass runs for rows already on
        // screen before any scroll; dx 1 adds a single pixel to the measured bottom edge.
        findVisibleItem((1), (0))

        manageVerticalScroll()

        // Reports the seven fixed option tiles; each call adds one item, and the call with index
        // "7" sends the whole set, so that call must come last.
        sendTopOptionImpression("1", "2", "Create_Your_Own_", "Create You Own Cat", "image")
        sendTopOptionImpression("2", "10", "Video_Custom_", "Video_Custom", "video")

        sendTopOptionImpression("3", "11", "Image_Video_", "Image_To_Video_Cat", "video")
        sendTopOptionImpression("4", "12", "Video_Template_", "video_template", "video")
        sendTopOptionImpression("5", "13", "Collage_", "Grid Collage", "image")

        sendTopOptionImpression("6", "14", "Digital_Card_", "Digital Business Card", "image")
        sendTopOptionImpression("7", "15", "Logo_Template_", "logo_template", "image")


    }

    /**
     * Fills the fixed view_item_list fields. previous_screen_name is the second-to-top entry of
     * Constant.screenStack, e.g. a stack ending [A, B] gives A; with one entry or none it is
     * "Custom Content", and if the lookup throws it stays empty.
     */
    private fun itemListParameter() {
        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        viewItemListParams.putString(
            FirebaseAnalytics.Param.ITEM_LIST_NAME,
            "Custom  Listing"
        )
        // Values come from stored preferences read at call time, with a fresh PrefsUtils for each
        // read.
        viewItemListParams.putString("user_ID", PrefsUtils(requireActivity()).userId)
        viewItemListParams.putString("screen_name", "Custom Content")
        viewItemListParams.putString("previous_screen_name", previousScreen)
        viewItemListParams.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")

        // Only the exact flag "Y" counts as subscribed; null or any other value reports
        // non_subscribed.
        val subscriptionStatus =
            if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"

        viewItemListParams.putString("subscription_status", subscriptionStatus)
    }

    /**
     * Rebuilds the tag chip group with one non-checkable chip per tag, styled in code, each
     * opening its tag's template list. TextAppearance from the Material resources package is
     * library-internal, which this lint suppression covers.
     */
    @SuppressLint("RestrictedApi")
    private fun manageCustomTemplateTag(chipList: ArrayList<CustomTemplateTagModel>) {
        // Clearing first keeps repeated responses from stacking duplicate chips.
        view?.findViewById<ChipGroup>(R.id.cgCustomCatTag)
            ?.removeAllViews()

        val len = chipList.size
        for (i in 0 until len) {
            val customTemplateCat = chipList[i]
            val chip = Chip(requireActivity())

            chip.text = customTemplateCat.cat_name
            // minHeight is set in raw pixels, not dp, so the chip's size on screen depends on the
            // display density.
            chip.minHeight = 32

            // Turns off Material's padding of chips up to the minimum touch target, so chips keep
            // their drawn height.
            chip.setEnsureMinTouchTargetSize(false)

            chip.setTextColor(ContextCompat.getColorStateList(requireActivity(), R.color.colorOnPrimary))
            chip.chipStrokeColor =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorOnSurfaceVariant
                    )
                )
            chip.chipStrokeWidth = 2.0f

            // Tags flagged "Y" get the ic_new_chip icon; setCheckedIconVisible concerns only the
            // checked state, which these chips never enter because they are not checkable.
            if (customTemplateCat.is_new == "Y") {
                chip.setCheckedIconVisible(true)
                chip.setChipIconResource(R.drawable.ic_new_chip)
            } else {
                chip.setCheckedIconVisible(false)
            }

            // With checking off, a tap fires the click listener without toggling any checked
            // state.
            chip.isCheckable = false
            chip.isClickable = true

            chip.chipBackgroundColor =
                ContextCompat.getColorStateList(
                    requireActivity(),
                    R.color.bg_chip_my_biz
                )

            chip.setTextAppearance(
                TextAppearance(
                    requireActivity(),
                    R.style.chipTextAppearance
                )
            )
            view?.findViewById<ChipGroup>(R.id.cgCustomCatTag)
                ?.addView(chip)

            // Each listener captures its own tag model. Without a stored business name the user is
            // sent to business setup with the business category id instead of the template list.
            chip.setOnClickListener {

                if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                    val intent =
                        Intent(requireActivity(), BusinessSetupFlowActivity::class.java)

                    intent.putExtra(
                        "businessTypeId",
                        PrefsUtils(requireActivity()).businessCategoryId
                    )

                    requireActivity().startActivity(intent)

                } else {


                    logFirebaseEvent(requireActivity(), "Custom_Template_tag")

                    val intent =
                        Intent(requireActivity(), CustomTemplateActivity::class.java)
                    intent.putExtra("customTemplateCatId", customTemplateCat.cat_id)
                    intent.putExtra("catName", customTemplateCat.cat_name)
                    intent.putExtra("width", customTemplateCat.width)
                    intent.putExtra("height", customTemplateCat.height)
                    intent.putExtra("sizeId", customTemplateCat.size_id)
                    intent.putExtra("imageId", "")
                    intent.putExtra("previousScreen", "Custom Content")
                    requireActivity().startActivity(intent)
                }
            }
        }
    }

    /**
     * Keeps currentItem on the page the user swiped to, so the next timer tick continues from
     * there.
     */
    var vpPageCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentItem = position
        }
    }

    /**
     * Banner pager adapter: each page loads its image as a bitmap and routes a tap either to
     * business setup or to the banner's template category.
     */
    class SliderAdapter(
        val activity: FragmentActivity?,
        private val trendingList: ArrayList<TrendingModel>
    ) : RecyclerView.Adapter<SliderAdapter.SliderHolder>() {
        override fun getItemCount(): Int {
            return trendingList.size
        }

        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            val model = trendingList[position]


            val requestOptions = RequestOptions()
                .placeholder(R.drawable.bg_slider)

            val imgSlider = holder.imgSlider
            // Loads into a CustomTarget rather than straight into the view, setting the bitmap
            // when it is ready and putting the placeholder back when Glide clears the request;
            // activity must be non-null here.
            Glide.with(activity!!).asBitmap()
                .load(model.org_img)
                .apply(requestOptions)
                .priority(Priority.IMMEDIATE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imgSlider.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        imgSlider.setImageDrawable(placeholder)
                    }
                })

            // Users without a business name go to setup, carrying the banner's category id, title,
            // scale and size id, with from set to "customTemplate".
            holder.itemView.setOnClickListener {
                if (PrefsUtils(activity).businessName.isNullOrEmpty()) {
                    val intent = Intent(
                        activity,
                        BusinessSetupFlowActivity::class.java
                    )
                    intent.putExtra("catId", model.cat_id)
                    intent.putExtra("title", model.name)
                    intent.putExtra("scale", model.scale)
                    intent.putExtra("sizeId", model.size_id)
                    intent.putExtra("from", "customTemplate")
                    intent.putExtra(
                        "businessTypeId",
                        PrefsUtils(activity).businessCategoryId
                    )

                    activity.startActivity(intent)
                } else {
                    // Once setup is done, banners typed "no_redirect" do nothing on tap; any other
                    // type, null included, opens the banner's template category.
                    if (model.is_type != "no_redirect") {

                        val customTemplateIntent = Intent(
                            activity,
                            CustomTemplateActivity::class.java
                        )
                        // This route sends model.cat_name as catName, while the setup route above
                        // sends model.name as title.
                        customTemplateIntent.putExtra("width", model.width)
                        customTemplateIntent.putExtra("height", model.height)
                        customTemplateIntent.putExtra("customTemplateCatId", model.cat_id)
                        customTemplateIntent.putExtra("catName", model.cat_name)
                        customTemplateIntent.putExtra("sizeId", model.size_id)
                        customTemplateIntent.putExtra("imageId", "")
                        customTemplateIntent.putExtra(
                            "previousScreen",
                            "Custom Content"
                        )
                        activity.startActivity(customTemplateIntent)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
            val v = LayoutInflater.from(activity).inflate(R.layout.row_home_slider, parent, false)
            return SliderHolder(v)
        }

        class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgSlider: AppCompatImageView = view.findViewById(R.id.imgRowSlider)
        }
    }

    /**
     * Any queued tick is removed first, so a second banner response does not leave two loops
     * running; the first tick fires after 1000 ms on the main looper.
     */
    fun startTimer() {
        mRunnable?.let { mHandler?.removeCallbacks(it) }
        mHandler = Handler(Looper.getMainLooper())
        mRunnable = Runnable { startTimerTick() }
        mHandler!!.postDelayed(mRunnable as Runnable, 1000)
    }

    // Advances the banner slider and reschedules itself
    private fun startTimerTick() {
        // With 3 banners the ticks show pages 0, 1 and 2, leaving currentItem at 3; the next tick
        // only resets it to 0, so page 2 stays up for one more interval, and the tick after that
        // shows page 0.
        if (currentItem < slideLimit) {
            view?.findViewById<ViewPager2>(R.id.pagerTrending)
                ?.setCurrentItem(currentItem)
            currentItem++
        } else {
            currentItem = 0
        }

        // Reschedules unconditionally. The loop is stopped in onDestroyView and restarted when
        // the rebuilt view receives its banners.
        mHandler?.postDelayed(mRunnable as Runnable, 2500)
    }

    /**
     * Logs viewItemListParams with whatever ITEMS list was last put into it; any exception, such
     * as requireActivity throwing after detach, is swallowed so a failed log does not reach the
     * caller.
     */
    private fun sendEvent() {
        try {
            val analyticsHelper = AnalyticsHelper()
            analyticsHelper.logViewItemList(requireActivity(), viewItemListParams)
        } catch (_: Exception) {
        }
    }

    /**
     * The label is used both as the event name and as eventLabel, with a fixed category and action
     * and a value of 1.
     */
    private fun logFirebaseEvent(con: Context, label: String) {
        val analytics = FirebaseAnalytics.getInstance(con)
        val bundle = Bundle()
        bundle.putString("eventCategory", "androidApp")
        bundle.putString("eventAction", "private")
        bundle.putString("eventLabel", label)
        bundle.putInt("eventValue", 1)
        analytics.logEvent(label, bundle)
    }

    /**
     * Logs view_all_click for a section; spaces in the name become underscores, e.g. "Animated
     * Video" gives content_tag "Animated_Video", and a null name leaves content_tag null.
     */
    fun sendVideAllEvent(catName : String?){

        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        val params = Bundle()

        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)

        params.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")

        params.putString("content_tag", catName?.replace(" ", "_"))

        params.putString("subscription_status",if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")

        params.putString("user_ID", PrefsUtils(requireActivity()).userId)

        AnalyticsHelper().logEvent(requireActivity(), "view_all_click", params)


    }

    /**
     * Logs select_item for one template in a category row, sent as a one-item ITEMS list whose
     * ITEM_NAME is "Custom_template_" plus the template id and whose third category is fixed to
     * "image".
     */
    fun sendItemSelectEvent(catName : String?,customTemplateModel : CustomTemplateModel){
        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Custom  Listing")
        params.putString("user_ID", PrefsUtils(requireActivity()).userId)
        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)
        params.putString("content_tag",catName?.replace(" ", "_"))

        params.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
        params.putString("subscription_status",if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")


        val bundle = Bundle()

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, customTemplateModel.custom_template_id)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Custom_template_" + customTemplateModel.custom_template_id)

        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName?.replace(" ", "_"))
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,customTemplateModel.language_name)
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"image")

        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, arrayListOf(bundle))

        AnalyticsHelper().logSelectItem(requireActivity(), params)

    }

    /**
     * Measures the bottom edge of the visible area in scroll coordinates and schedules a
     * row-visibility pass. It runs only when dx > dy, which from the scroll listener means
     * scrolling down (scrollY greater than oldScrollY).
     */
    private fun findVisibleItem(dx: Int, dy: Int) {
        if (dx > dy) {
            try {

                // linBottomMenu belongs to the host activity's layout, so it is looked up on
                // activity rather than on this fragment's view.
                val lnBottomOffset =
                    (activity?.findViewById<LinearLayoutCompat>(R.id.linBottomMenu))
                val rlHeight =
                    view?.findViewById<RelativeLayout>(R.id.relCustomMain)
                        ?.height!!
                val toolbarHeight =
                    view?.findViewById<Toolbar>(R.id.toolBar)!!
                        .height
                // Container height minus toolbar and bottom menu, plus the scroll offset, e.g.
                // 2000 - 112 - 140 + 300 = 2048; a missing view throws into the catch and skips
                // this pass.
                val scroll = (rlHeight - toolbarHeight - lnBottomOffset!!.height + (dx)).toFloat()
                val recyclerView = view?.findViewById<RecyclerView>(R.id.rvCustom)
                    ?: return

                // Posted so the measurement runs later on the main thread, once the current work
                // has finished, rather than inside the scroll callback.
                recyclerView.post(Runnable { findVisibleItemLambda(scroll) })
            } catch (_: Exception) {
            }
        }
    }

    // Reports impressions for the category rows that fit into the visible scroll area
    private fun findVisibleItemLambda(scroll: Float) {

        if (view?.findViewById<RecyclerView>(R.id.rvCustom) == null) {
            return
        }

        // Subtracts the list's top and an 8 dp gap in pixels (8 × density + 0.5, truncated, e.g.
        // 16 px at density 2) to get the visible height of the list, e.g. 2048 - 900 - 16 = 1132.
        val height =
            scroll - view?.findViewById<RecyclerView>(R.id.rvCustom)?.top!! - (8 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
        if (view?.findViewById<RecyclerView>(R.id.rvCustom)?.adapter == null) {
            return
        }
        val itemCount = view?.findViewById<RecyclerView>(R.id.rvCustom)
            ?.adapter?.itemCount!!
        // Only the first row that has a bound holder is measured, and its height stands for every
        // row.
        for (i in 0 until itemCount) {
            val itemView =
                view?.findViewById<RecyclerView>(R.id.rvCustom)
                    ?.findViewHolderForAdapterPosition(
                        i
                    )?.itemView
            if (itemView == null) {
                continue
            }
            // Rows that fit are the visible height divided by the row height plus the 8 dp gap,
            // rounded to nearest, e.g. 1132 / (400 + 16) ≈ 2.72 gives 3, so rows 0, 1 and 2 are
            // reported; a negative height gives no rows.
            val len = (height / (itemView.height + (8 * requireActivity().resources.displayMetrics.density + 0.5f).toInt())).roundToInt()
            for (j in 0 until len) {
                // Rows are counted from the top of the list, so rows seen on earlier passes are
                // posted again and depend on the duplicate check in manageHorizontalScroll.
                rvCatImage?.post(Runnable { manageHorizontalScrollAt(j) })
            }
            // Stops after the first measured row; the loop only searches for a holder to measure.
            break
        }
    }

    /**
     * Maps a row index to its category and checks that row's templates; an index past the list
     * throws into the catch and reports nothing.
     */
    private fun manageHorizontalScrollAt(position: Int) {
        try {
            val model = categoryListCustom[position]
            manageHorizontalScroll(model, lmCatImageRv!!)
        } catch (_: Exception) {


        }
    }

    /**
     * The go-to-top button appears past 250 px and hides only at exactly 0, so between 1 and 250
     * it keeps its last state; every scroll change also starts a visibility pass.
     */
    private fun manageVerticalScroll() {
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY == 0) {
                    view?.findViewById<AppCompatImageView>(R.id.imgGoToTop)?.visibility = View.GONE
                }
                if (scrollY > 250) {
                    view?.findViewById<AppCompatImageView>(R.id.imgGoToTop)?.visibility = View.VISIBLE
                }
                findVisibleItem(scrollY, oldScrollY)
            })
    }

    // bottom sheet select Square Type
    private fun bottomSheetSelectSize(activity: Activity, type: String) {
        // Offers square and poster sizes. Type "customVideo" opens the video creator with a scale
        // and size id; any other type opens the template editor on category "2" with an empty
        // template id. Type "text" only swaps the two preview icons.
        val bottomSheetDialog = BottomSheetDialog(activity)
        val sheetView: View =
            activity.layoutInflater.inflate(R.layout.bottom_sheet_select_size, null)
        bottomSheetDialog.setContentView(sheetView)
        (sheetView.parent as View).let {
            // The sheet's parent is the container the dialog created during setContentView, so
            // this must come after that call; setting it expanded opens the sheet fully instead of
            // at its peek height.
            BottomSheetBehavior.from(it).run {
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
        if (type == "text") {
            sheetView.findViewById<AppCompatImageView>(R.id.imgSquare)
                .setImageResource(R.drawable.ic_text_square)
            sheetView.findViewById<AppCompatImageView>(R.id.imgPoster)
                .setImageResource(R.drawable.ic_text_poster)

        }
        sheetView.findViewById<CardView>(R.id.cardSquare).setOnClickListener {

            sizeClickEvent("Square")

            bottomSheetDialog.dismiss()
            // Square maps to size id "2" with scale "1:1" for video; the poster card below maps to
            // size id "1" with scale "1:4".
            if (type == "customVideo") {
                val intent = Intent(requireActivity(), CustomCreateVideoActivity::class.java)
                intent.putExtra("scale", "1:1")
                intent.putExtra("sizeId", "2")
                startActivity(intent)
            } else {
                val intent = Intent(
                    requireActivity(),
                    EditCustomTemplateActivity::class.java
                )
                intent.putExtra("catId", "2")
                intent.putExtra("sizeId", "2")
                intent.putExtra("templateId", "")
                intent.putExtra("previousScreen", "Custom Content")
                intent.putExtra("customContent", "Create Your Own")
                intent.putExtra("catName", "Create You Own Cat")
                requireActivity().startActivity(intent)
            }
        }
        sheetView.findViewById<CardView>(R.id.cardPoster).setOnClickListener {
            sizeClickEvent("Poster")
            bottomSheetDialog.dismiss()
            if (type == "customVideo") {
                val intent = Intent(requireActivity(), CustomCreateVideoActivity::class.java)
                intent.putExtra("scale", "1:4")
                intent.putExtra("sizeId", "1")
                startActivity(intent)
            } else {
                val intent = Intent(
                    requireActivity(),
                    EditCustomTemplateActivity::class.java
                )
                intent.putExtra("catId", "2")
                intent.putExtra("sizeId", "1")
                intent.putExtra("templateId", "")
                intent.putExtra("previousScreen", "Custom Content")
                intent.putExtra("customContent", "Create Your Own")
                intent.putExtra("catName", "Create You Own Cat")
                requireActivity().startActivity(intent)
            }
        }
        sheetView.findViewById<AppCompatImageView>(R.id.imgCloseBs).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Wires the fixed option tiles. Each logs custom_content_click for its option; the create,
     * make-video and image-to-video tiles also log select_item and send users without a business
     * name to setup first.
     */
    private fun onClickView() {

        // The floating button reuses the create tile's click, so both log and route the same way.
        view?.findViewById<ImageButton>(R.id.fbCreate)?.setOnClickListener {
            view?.findViewById<RelativeLayout>(R.id.ltCreateOwn)?.performClick()
        }
        view?.findViewById<RelativeLayout>(R.id.ltDigitalCard)?.setOnClickListener {
            val con: Context? = requireActivity()

            if (con != null) {
                logFirebaseEvent(con, "Custom_Digital_Card")
            }

            customOptionClickEvent("Digital Business Card")

            val intent =
                Intent(requireActivity(), DigitalCardActivity::class.java)
            intent.putExtra("previousScreen", "Custom Content")
            startActivity(intent)
        }

        view?.findViewById<RelativeLayout>(R.id.ltCreateOwn)?.setOnClickListener {
            customOptionClickEvent("Create Your Own")
            sendItemSelectEventTopOption("Create You Own Cat","2", "Create_Your_Own_2", "Create You Own Cat", "image")

            // Setup extras carry from "customText", category "2", the square size and both
            // business ids; users with a business name get the size sheet with type "textImage",
            // which the sheet treats as an image template.
            if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                val intent =
                    Intent(activity, BusinessSetupFlowActivity::class.java)
                intent.putExtra("from", "customText")
                intent.putExtra("catId", "2")
                intent.putExtra("scale", "1:1")
                intent.putExtra("sizeId", "2")
                intent.putExtra("businessId", PrefsUtils(requireActivity()).businessId)
                intent.putExtra(
                    "businessTypeId",
                    PrefsUtils(requireActivity()).businessCategoryId
                )

                requireActivity().startActivity(intent)
            } else {

                bottomSheetSelectSize(requireActivity(), "textImage")
            }
        }

        view?.findViewById<RelativeLayout>(R.id.ltMakeVideo)?.setOnClickListener {
            customOptionClickEvent("Make Your Video")
            sendItemSelectEventTopOption("Video_Custom_10","10", "Video_Custom_10", "Video_Custom", "video")

            // Same setup gate as the create tile, but with from "customVideo" and category "1";
            // users who are set up get the size sheet in video mode.
            if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                val intent =
                    Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
                intent.putExtra("from", "customVideo")
                intent.putExtra("catId", "1")
                intent.putExtra("scale", "1:1")
                intent.putExtra("sizeId", "2")
                intent.putExtra("businessId", PrefsUtils(requireActivity()).businessId)
                intent.putExtra(
                    "businessTypeId",
                    PrefsUtils(requireActivity()).businessCategoryId
                )

                requireActivity().startActivity(intent)
            } else {

                bottomSheetSelectSize(requireActivity(), "customVideo")

            }
        }

        view?.findViewById<RelativeLayout>(R.id.ltImageToVideo)?.setOnClickListener {

            customOptionClickEvent("Image To Video")
            sendItemSelectEventTopOption("Image_Video_11","11", "Image_Video_11", "Image_To_Video_Cat", "video")

            // Setup extras match the make-video tile's; users who are set up go straight to the
            // image-to-video screen, with no size choice.
            if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                val intent =
                    Intent(activity, BusinessSetupFlowActivity::class.java)
                intent.putExtra("from", "customVideo")
                intent.putExtra("catId", "1")
                intent.putExtra("scale", "1:1")
                intent.putExtra("sizeId", "2")
                intent.putExtra("businessId", PrefsUtils(requireActivity()).businessId)
                intent.putExtra(
                    "businessTypeId",
                    PrefsUtils(requireActivity()).businessCategoryId
                )

                requireActivity().startActivity(intent)
            } else {

                val con: Context? = activity

                if (con != null) {
                    logFirebaseEvent(con, "Click_Custom_Image_To_Video")
                }
                startActivity(Intent(activity, ImageToVideoActivity::class.java))
            }

        }
        view?.findViewById<AppCompatImageView>(R.id.imgGoToTop)
            ?.setOnClickListener {
                view?.findViewById<NestedScrollView>(R.id.nsMain)
                    ?.smoothScrollTo(0, 0)
            }
        view?.findViewById<AppCompatImageView>(R.id.imgSearch)
            ?.setOnClickListener {

                // Logs custom_search_click with the usual screen fields before opening search.
                var previousScreen = ""
                try {
                    previousScreen = if (Constant.screenStack.size > 1) {
                        Constant.screenStack[Constant.screenStack.size - 2]
                    } else {
                        "Custom Content"
                    }
                } catch (_: Exception) {
                }

                val params = Bundle()

                params.putString("screen_name", "Custom Content")
                params.putString("previous_screen_name", previousScreen)

                params.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
                params.putString("user_ID", PrefsUtils(requireActivity()).userId)

                AnalyticsHelper().logEvent(requireActivity(), "custom_search_click", params)

                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("previousScreen", "Custom Content")
                startActivity(intent)
            }
        // The collage, logo and video-template tiles have no business-name gate; each logs both
        // event kinds and opens its list screen.
        view?.findViewById<LinearLayout>(R.id.ltCollageMaker)?.setOnClickListener {

            customOptionClickEvent("Collage Maker")


            val con: Context? = activity

            if (con != null) {
                logFirebaseEvent(con, "Custom_Collage_View_All")
            }

            val intent =
                Intent(activity, CustomCollageListActivity::class.java)
            intent.putExtra("previousScreen", "Custom Content")
            activity?.startActivity(intent)
        }

        view?.findViewById<FrameLayout>(R.id.ltLogoMaker)?.setOnClickListener {

            val con: Context? = activity

            if (con != null) {
                logFirebaseEvent(con, "Logo_Maker")
            }

            customOptionClickEvent("Logo Maker")
            val intent =
                Intent(activity, LogoTemplateListActivity::class.java)
            intent.putExtra("previousScreen", "Custom Content")
            activity?.startActivity(intent)
        }


        view?.findViewById<FrameLayout>(R.id.ltVideoTemplate)?.setOnClickListener {
            customOptionClickEvent("Video Template")

            val con: Context? = activity

            if (con != null) {
                logFirebaseEvent(con, "Video_Template")
            }

            val intent =
                Intent(activity, VideoTemplateListActivity::class.java)
            intent.putExtra("previousScreen", "Custom Content")
            activity?.startActivity(intent)
        }
    }

    /**
     * Logs custom_content_click with the option's display name; previous_screen_name follows the
     * same stack rule as itemListParameter.
     */
    fun customOptionClickEvent(optionName: String) {
        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        val params = Bundle()

        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)

        params.putString("custom_content", optionName)
        params.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")

        params.putString("user_ID", PrefsUtils(requireActivity()).userId)

        AnalyticsHelper().logEvent(requireActivity(), "custom_content_click", params)


    }

    /**
     * Logs select_size_click with "Square" or "Poster", as passed from the size sheet.
     */
    fun sizeClickEvent(sizeType: String) {
        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        val params = Bundle()

        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)

        params.putString("select_size", sizeType)
        params.putString("Cat1_Cat2_val_element", "Individual Value_Career_Designs Aesthetics")

        params.putString("user_ID", PrefsUtils(requireActivity()).userId)

        AnalyticsHelper().logEvent(requireActivity(), "select_size_click", params)
    }

    //############################################## Animated Video Listing #####################################################
    private fun setupAnimatedVideosCategories() {

        // The view-all link logs view_all_click and then opens the animated reels screen with no
        // category extra.
        view?.findViewById<TextView>(R.id.txtViewAnimatedVideos)?.setOnClickListener {
            sendVideAllEvent("Animated Video")

            val intent = Intent(requireActivity(), AnimatedReelsActivity::class.java)
            requireActivity().startActivity(intent)
        }


        // The view model is scoped to this fragment by ViewModelProvider, and the observer is tied
        // to viewLifecycleOwner.
        val animatedVideoVM = ViewModelProvider(this)[AnimatedVideoVM::class.java]
        animatedVideoVM.getAnimatedVideoCategories(
            requireActivity(),
            ""
        ).observe(viewLifecycleOwner) { response -> setupAnimatedVideosObserver(response) }
    }

    /**
     * A null response changes nothing, so the section keeps the visibility set in the layout.
     */
    private fun setupAnimatedVideosObserver(response: JsonObject?) {
        if (response != null) {
            val catGson = Gson()
            val animatedVideoCategoryData =
                catGson.fromJson(response.toString(), AnimatedVideoCategoryData::class.java)
            // hide whole layout if there is no category
            if (animatedVideoCategoryData.lottie_category_data.isEmpty()) {
                view?.findViewById<LinearLayout>(R.id.ltAnimatedVideos)?.visibility =
                    View.GONE
                return
            }

            // set data to recycler view
            view?.findViewById<LinearLayout>(R.id.ltAnimatedVideos)?.visibility =
                View.VISIBLE
            // Horizontal so categories scroll sideways; the adapter gets this fragment so that
            // item clicks can log through sendAnimatedVideoClickEvent.
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view?.findViewById<RecyclerView>(R.id.rvAnimatedVideos)
                ?.layoutManager = layoutManager
            view?.findViewById<RecyclerView>(R.id.rvAnimatedVideos)?.adapter =
                AnimatedVideoCategoryAdapter(
                    this,
                    requireActivity(),
                    animatedVideoCategoryData.lottie_category_data
                )


        }
    }


    /**
     * Logs animated_video_cat_click; unlike the other events here, subscription_status is left out
     * when the stored flag is null or empty, and is "subscribed" only for "Y".
     */
    fun sendAnimatedVideoClickEvent(catName: String){

        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: Exception) {
        }

        val params = Bundle()

        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)

        params.putString("category_name", catName)

        if(!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()){
            val subscription_status = if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
            params.putString("subscription_status", subscription_status)
        }

        params.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Information")

        params.putString("user_ID", PrefsUtils(requireActivity()).userId)

        AnalyticsHelper().logEvent(requireActivity(), "animated_video_cat_click", params)

    }

    /**
     * Adapter for the animated category row: each item shows the category image and name over a
     * rotating background and opens that category's reels.
     */
    class AnimatedVideoCategoryAdapter(
        val custom: Custom,
        val activity: Activity,
        val lottieCategoryData : ArrayList<AnimatedVideoCategory>) :
        RecyclerView.Adapter<AnimatedVideoCategoryAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgBg = view.findViewById<AppCompatImageView>(R.id.bgAnimVideoCategory)
            val imgCategory = view.findViewById<CircleImageView>(R.id.imgAnimVideoCategory)
            val txtCategory = view.findViewById<TextView>(R.id.txtAnimVideoCategory)
            val ltMain = view.findViewById<FrameLayout>(R.id.ltMain)
        }

        override fun getItemCount(): Int {
            return lottieCategoryData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.txtCategory.text = lottieCategoryData[position].category_name
            // Black shows while the category image loads.
            Glide.with(activity)
                .load(lottieCategoryData[position].category_image)
                .apply(RequestOptions.placeholderOf(R.color.black))
                .into(holder.imgCategory)
            // Only the last item gets 16 dp margins on both sides, e.g. (16 × 3 + 0.5) truncated
            // gives 48 px at density 3; these RelativeLayout params replace the item's existing
            // params.
            if (position == lottieCategoryData.size-1) {
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                    (16 * activity.resources.displayMetrics.density + 0.5f).toInt(),
                    0
                )
                holder.itemView.layoutParams = layoutParams
            }
            // position is captured at bind time; each holder keeps a single position because
            // getItemViewType gives every position its own type.
            holder.itemView.setOnClickListener {

                custom.sendAnimatedVideoClickEvent(lottieCategoryData[position].category_name)

                val intent = Intent(activity, AnimatedReelsActivity::class.java)
                intent.putExtra("catId", lottieCategoryData[position].category_id)
                activity.startActivity(intent)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_animated_video_category, parent, false)
            return Holder(view)
        }

        /**
         * The rotation starts whenever a holder is attached and is cleared on detach, so only
         * on-screen items animate.
         */
        override fun onViewAttachedToWindow(holder: Holder) {
            super.onViewAttachedToWindow(holder)
            val animation = AnimationUtils.loadAnimation(activity, R.anim.rotate)
            holder.imgBg.startAnimation(animation)
        }

        override fun onViewDetachedFromWindow(holder: Holder) {
            super.onViewDetachedFromWindow(holder)
            holder.imgBg.clearAnimation()
        }

        /**
         * Returning the position gives every item its own view type, so holders are never shared
         * between positions and the last item's margins cannot carry over to another item through
         * recycling.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    //############################################## Animated Video Listing #####################################################

    //############################################## Custom Category Event Binding #####################################################

    fun manageHorizontalScroll(category: CustomTemplateCatModel, layoutManager: LinearLayoutManager) {
        // Records the templates shown in one row. Templates 0 up to the row manager's last visible
        // position are added, e.g. last visible 2 in a row of 10 adds templates 0, 1 and 2. A row
        // whose templates all fit within that range adds nothing; a null list, id or name throws
        // into the catch and skips the send.
        try {
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            var listSize = category.custom_template!!.size

            if (listSize > lastVisibleItemPosition +1) {

                for (i in 0 until lastVisibleItemPosition+1) {
                    val imageId = category.custom_template!![i].custom_template_id
                    val cat_name = category.cat_name
                    val language = category.custom_template!![i].language_name

                    val eventModel = TEventModel()
                    eventModel.imageId = imageId!!
                    eventModel.catName = cat_name!!
                    eventModel.language = language
                    // The duplicate check uses TEventModel equality, so repeated passes over the
                    // same row add nothing only if equals compares the model's fields.
                    if (!imageIdList.contains(eventModel)) {
                        imageIdList.add(eventModel)
                    }
                }
            }
            // Runs after every row, so any page of eight completed by that row is sent right away.
            manageSendEvent()
        } catch (e: Exception) {
        }

    }

    // Sends item impressions in complete pages of 8, each page only once
    private fun manageSendEvent() {
        try {
            // Counts whole pages only, e.g. 19 items give totalPage 2: page 1 holds indices 0 to 7
            // (INDEX 1 to 8), page 2 holds 8 to 15, and items 16 to 18 wait for a later page or
            // sendRemainEvent.
            totalPage = (imageIdList.size / 8.0).toInt()
            for (i in 1 until totalPage + 1) {
                if (!sendPageList.contains(i)) {
                    val customItems = ArrayList<Bundle>()
                    // Because totalPage rounds down, the index range always lies inside the list;
                    // if building an item throws, e.g. on a null category name, the inner catch
                    // ends the page early and the shorter page is still sent and marked.
                    for (index in (i - 1) * 8 until i * 8) {
                        try {
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdList[index].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Custom_template_" + imageIdList[index].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,imageIdList[index].catName!!.replace(" ", "_"))
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[index].language)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                            // INDEX is the item's place in imageIdList plus one, so the numbering
                            // continues across pages instead of restarting at 1.
                            val indexedBundle = Bundle(bundle)
                            indexedBundle.putLong(FirebaseAnalytics.Param.INDEX, (index + 1).toLong())
                            customItems.add(indexedBundle)
                        } catch (e: Exception) {
                            break
                        }
                    }
                    // Overwrites ITEMS in the shared bundle, replacing the top-option list or the
                    // previous page.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, customItems)
                    if (totalPage > 0) {
                        sendEvent()
                    }
                    // The page number is recorded after the send, so every later call skips this
                    // page.
                    sendPageList.add(i)
                }
            }
        }  catch (e: java.lang.Exception) {
        }

    }

    // Sends the impressions left over after the last complete page of 8
    fun sendRemainEvent() {

        try {
            // Sends the remainder after whole pages, e.g. 19 items give diff 3 and from 16, so
            // items 16 to 18 go out as INDEX 17 to 19. Nothing is recorded, so each call reports
            // the current remainder again, and an exact multiple of eight sends nothing.
            val diff = imageIdList.size % 8
            val from = imageIdList.size - diff
            val customItems = ArrayList<Bundle?>()


            if(diff>0){
                for (i in from until imageIdList.size) {

                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdList[i].imageId)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Custom_template_" + imageIdList[i].imageId)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,imageIdList[i].catName!!.replace(" ", "_"))
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                    val indexedBundle = Bundle(bundle)
                    indexedBundle.putLong(FirebaseAnalytics.Param.INDEX, (i + 1).toLong())
                    customItems.add(indexedBundle)
                }
                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, customItems)
                // Logged directly rather than through sendEvent, so a logging failure lands in
                // this method's own catch.
                AnalyticsHelper().logViewItemList(requireActivity(), viewItemListParams)

            }
        } catch (_: Exception) {
        }
    }

    /**
     * Adds one top-option item: ITEM_NAME joins name and id, e.g. "Collage_" and "13" give
     * "Collage_13", and spaces in the category become underscores. index must be numeric, because
     * it is parsed with toLong.
     */
    fun sendTopOptionImpression(index :String, itemId : String, itemName: String, catName: String, mediaType: String){

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,  itemName + itemId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, catName.replace(" ", "_"))
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)
        val indexedBundle = Bundle(bundle)

        indexedBundle.putLong(FirebaseAnalytics.Param.INDEX,index.toLong())
        parsableListTopOption.add(indexedBundle)

        // ITEMS points at the growing list on every call, so the send at index "7" carries every
        // option added so far.
        viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,parsableListTopOption)

        // the seventh option is the last one, send all top options together
        if(index == "7") {
            sendEvent()
        }

    }


    /**
     * Logs select_item for a tapped top option; catName becomes content_tag with underscores, e.g.
     * "Create You Own Cat" gives "Create_You_Own_Cat", while itemName and itemCat are sent exactly
     * as passed.
     */
    fun sendItemSelectEventTopOption(catName : String?,itemId : String,itemName: String,itemCat: String,mediaType: String){
        var previousScreen = ""
        try {
            previousScreen = if (Constant.screenStack.size > 1) {
                Constant.screenStack[Constant.screenStack.size - 2]
            } else {
                "Custom Content"
            }
        } catch (_: java.lang.Exception) {
        }

        val params = Bundle()

        params.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Custom  Listing")
        params.putString("user_ID", PrefsUtils(requireActivity()).userId)
        params.putString("screen_name", "Custom Content")
        params.putString("previous_screen_name", previousScreen)
        params.putString("content_tag",catName?.replace(" ", "_"))

        params.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
        params.putString("subscription_status",if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")


        val bundle = Bundle()

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)

        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,itemCat)
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)

        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, arrayListOf(bundle))

        AnalyticsHelper().logSelectItem(requireActivity(), params)

    }

    //############################################## Custom Category Event Binding #####################################################

}

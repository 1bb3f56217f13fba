/*
 * Shows a paged grid of ready-made images, videos or gifs inside a CreateImageActivity, and
 * reports which items the user has seen to Firebase analytics. onViewCreated reads the arguments
 * in getData, which calls either getFestivals or recommendedObserver; both observe the view
 * model's LiveData and pass the JSON to setupRecommended. On page one, setupRecommended configures
 * the activity, builds the grid, the adapter and an endless scroll listener that requests later
 * pages; later pages are appended. Visible items collect in imageIdList and are logged in groups
 * of eight, and the leftover items are logged once when the activity fires its FrgChangeListener.
 * A bottom sheet also collects business keywords and up to eight picked images, and every activity
 * access casts to CreateImageActivity.
 */
package com.telrefen.view.frag

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget

import com.telrefen.common.EndlessScrollListener
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.FrgChangeListener
import com.media.picker.MediaPicker

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.adapter.SuitableImageAdapter
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.RecommendedModel
import com.telrefen.view.model.SuitableImageModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.AccountViewModel
import com.telrefen.view.viewmodel.RecommendedViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.link
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Random
import kotlin.math.roundToInt

class ContentFragment : Fragment() {

    /**
     * Created in onViewCreated. setupRecommended reads it for the cached referral link and the
     * one-time suitable-dialog flag.
     */
    var prefsUtils: PrefsUtils? = null
    /**
     * Item kind from the "type" argument. It is sent with each page request, passed to the adapter
     * for click routing, and logged as item_category3.
     */
    private var type: String = ""
    /**
     * Taken from the "position" argument. With the load limit on, position 0 may load up to page 3
     * before the lock card appears, while any other position shows the lock card on its first
     * extra page.
     */
    private var positionOfPage: Int = 0
    /**
     * Set true by loadMoreItems and reset to false by the observers in getFestivals and
     * recommendedObserver. The scroll listener reads it through isLoading().
     */
    var isLoading: Boolean = false
    /**
     * Set true once the next page number would exceed totalPage. The scroll listener reads it
     * through isLastPage().
     */
    var isLastPage: Boolean = false
    var adapter: RecommendedImgAdapter? = null
    private var catId: String = ""
    private var subCatId: String = ""
    private var imgId: String = ""
    private var sizeId: String = ""
    /**
     * When the value is "festival", festival requests are used instead of content requests, and
     * the analytics content_tag gets a prefix.
     */
    private var from = ""
    /**
     * Overwritten from the "scale" argument in getData before use, and handed to the adapter.
     */
    private var scale: String = "1:1"
    /**
     * Replaced in onViewCreated by a fragment-scoped instance from ViewModelProvider, before
     * getData issues the first request.
     */
    private var recommendedViewModel: RecommendedViewModel = RecommendedViewModel()
    /**
     * Server page count kept as a string. It is parsed with toInt in loadMoreItems and in the
     * suitable-dialog check, so it must hold digits.
     */
    private var totalPage: String = ""
    /**
     * Page counter kept as a string. Many branches compare it with "1" to tell the first page from
     * appended ones, and loadMoreItems increments it before each request.
     */
    private var pageNo: String = "1"
    /**
     * The list starts with a single "Add" tile when the bottom sheet opens. Images picked in
     * pickImage are appended as entries flagged "Out".
     */
    var suitableAdapter: SuitableImageAdapter? = null
    var suitableImageList = ArrayList<SuitableImageModel>()
    var pickMediaCountRemain = 8
    /**
     * Four-digit random string made once in getData and sent with every page request of this
     * fragment. For example, nextInt returning 42 gives "0042".
     */
    var randNumber: String? = ""
    /**
     * Copied from each response's is_load_limit. The value "Y" turns on the page lock for
     * non-subscribed businesses in loadMoreItems.
     */
    var isLoadLimit: String? = ""
    /**
     * Created only once, on the first page whose first item has a width. Its column count comes
     * from that item's shape, and findVisibleItem also uses it.
     */
    var layoutManager: GridLayoutManager? = null
    /**
     * Makes sendRemainEvent run only once. setupRecommended clears it whenever page one arrives.
     */
    var isSendRemainItem = false
    /**
     * Items seen so far, in the order they were found. findVisibleItem adds an entry only when
     * contains reports it missing.
     */
    var imageIdList = ArrayList<TEventModel>()
    /**
     * Numbers of the eight-item groups already logged by manageSendEvent. Group 1 covers indices
     * 0..7.
     */
    var sendPageList = ArrayList<Int>()
    /**
     * Count of complete eight-item groups in imageIdList, recomputed on each manageSendEvent call.
     */
    var totalPageEvent = 0
    private var languageId = ""
    /**
     * Shared analytics bundle. itemListParameter fills the common keys, and manageSendEvent and
     * sendRemainEvent replace its ITEMS list before each log.
     */
    var viewItemListParams = Bundle()
    /**
     * Both fields are optional arguments and stay empty strings when absent. title is used in
     * content_tag and item_category.
     */
    var previousScreen = ""
    var title = ""
    /**
     * Counter label in the bottom sheet. It shows the number of picked images as "0N/08".
     */
    var txtImageCount: AppCompatTextView? = null
    var rvSuitableImages: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_content, container, false)
    }

    /**
     * The order matters: prefs are needed by setupRecommended, and the view model must be replaced
     * before getData fires the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefsUtils = PrefsUtils(requireActivity())
        (activity as CreateImageActivity).findViewById<LinearLayout>(R.id.ltRight).visibility = View.GONE
        recommendedViewModel = ViewModelProvider(this)[RecommendedViewModel::class.java]
        getData()

        val cardMain = activity?.findViewById<CardView>(R.id.cardChangeSize)
        val params = cardMain!!.layoutParams as ConstraintLayout.LayoutParams
        // Converts 16dp to pixels with rounding. At density 2.0 this gives 16*2+0.5=32.5,
        // truncated to 32px. loadMoreItems raises the same margin to 56dp when the lock card
        // appears.
        params.bottomMargin = (16 * requireActivity().resources.displayMetrics.density + 0.5f).toInt()
        cardMain.requestLayout()

        // Tapping the lock card logs Create_Image_Lock_Click and opens PackageActivity with the
        // business id and the source screen details.
        view.findViewById<MaterialCardView>(R.id.lt_lock_feature).setOnClickListener {
            val con = requireActivity()
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
            mFirebaseAnalytics.setUserId(PrefsUtils(con).userId)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Create_Image_Lock_Click")
            bundle.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Create_Image_Lock_Click", bundle)

            val intent = Intent(requireActivity(), PackageActivity::class.java)
            intent.putExtra("businessId", PrefsUtils(requireContext()).businessId)
            intent.putExtra("fromFlag", "")
            intent.putExtra("eventFrom", "Create_Image_Lock_Click")
            intent.putExtra("previousScreen","Ready Made Image Screen")
            intent.putExtra("previousEventName","image_lock_click")
            activity?.startActivity(intent)

        }

        (requireActivity() as CreateImageActivity).setFrgListener(object : FrgChangeListener {
            // Runs when the activity signals a change, and logs the seen items that have not yet
            // filled a group of eight.
            override fun changeCallBack() {
                sendRemainEvent()
            }
        })
    }

    /**
     * Every argument except previousScreen and title must be present; a missing one makes the !!
     * throw a NullPointerException. position cannot be null once arguments exist, because getInt
     * falls back to 0.
     */
    private fun getData() {
        randNumber = String.format("%04d", Random().nextInt(9999))

        type = arguments?.getString("type")!!
        positionOfPage = arguments?.getInt("position")!!
        from = arguments?.getString("from")!!
        scale = arguments?.getString("scale")!!
        sizeId = arguments?.getString("sizeId")!!
        imgId = arguments?.getString("imgId")!!
        catId = arguments?.getString("catId")!!
        subCatId = arguments?.getString("subCatId")!!
        languageId = arguments?.getString("languageId")!!
        // previousScreen and title are optional, so they keep their empty defaults when absent.
        if (arguments?.getString("previousScreen") != null){
            previousScreen = arguments?.getString("previousScreen")!!
        }
        if (arguments?.getString("title") != null){
            title = arguments?.getString("title")!!
        }
        // Only one of the two loaders is started. Each registers the observer that feeds
        // setupRecommended.
        if (from == "festival") {
            getFestivals()
        } else {
            recommendedObserver()
        }
    }

    /**
     * Requests page pageNo of festival content. The argument order differs from getContentImages:
     * pageNo comes before sizeId, and imgId comes after languageId. notificationTrack must not be
     * null, or the !! throws.
     */
    private fun getFestivals() {
        recommendedViewModel.getFestivals(
            requireActivity(),
            catId,
            PrefsUtils(requireActivity()).businessId!!,
            pageNo,
            sizeId,
            languageId,
            imgId,
            randNumber!!,
            type,
            subCatId,
            CreateImageActivity.Companion.notificationTrack!!
        ).observe(viewLifecycleOwner) {
            // The notification marker is cleared after the first response, so later page requests
            // send an empty value.
            CreateImageActivity.Companion.notificationTrack = ""
            isLoading = false
            (activity as CreateImageActivity).findViewById<LinearLayout>(R.id.ltRight).visibility =
                View.VISIBLE
            setupRecommended(it)
        }
    }

    /**
     * Fills the common view_item_list keys. It runs at the end of every setupRecommended, so the
     * same keys are rewritten on each page.
     */
    private fun itemListParameter() {
        viewItemListParams.putString("item_list_name", "PDP  Listing")
        viewItemListParams.putString("user_ID", PrefsUtils(requireActivity()).userId)
        viewItemListParams.putString("screen_name", "Ready Made Image Screen")
        viewItemListParams.putString("previous_screen_name", previousScreen)

        // Spaces become underscores. For example, title "Good Morning" with subCatName "Daily
        // Wish" gives "Good_Morning_Daily_Wish"; without a subCatName it gives "Good_Morning".
        var contentTag =
        if ((requireActivity() as CreateImageActivity).subCatName.isNotEmpty()) {
           "${title.replace(" ","_")}_${((requireActivity() as CreateImageActivity).subCatName).replace(" ","_")}"
        } else {
            title.replace(" ","_")
        }

        // A festival listing of the example above gets the tag
        // "UPCOMING_FESTIVAL_Good_Morning_Daily_Wish".
        if (from == "festival"){
            contentTag = "UPCOMING_FESTIVAL_$contentTag"
        }

        viewItemListParams.putString("content_tag", contentTag)
        viewItemListParams.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        // Only the exact value "Y" counts as subscribed; anything else, including null, is
        // reported as non_subscribed.
        val isSubscribed =
            if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
        viewItemListParams.putString("subscription_status", isSubscribed)

    }

    // Sends the seen items to analytics in complete pages of eight, each page once
    private fun manageSendEvent() {
        try {
            // Counts complete groups only. With 19 items, 19/8.0=2.375 truncates to 2, so items 17
            // to 19 wait for sendRemainEvent.
            totalPageEvent = (imageIdList.size / 8.0).toInt()
            for (i in 1..totalPageEvent) {
                if (!sendPageList.contains(i)) {
                    val list = arrayListOf<Bundle>()
                    // Group i covers indices (i-1)*8 up to i*8-1. Group 2 covers indices 8..15,
                    // logged with INDEX values 9..16.
                    val number = i * 8
                    try {
                        for (j in (number - 8)..<number) {
                            val bundle = Bundle()
                            bundle.putString("item_id", imageIdList[j].imageId)
                            bundle.putString(
                                "item_name",
                                "${from}_${imageIdList[j].imageId}"
                            )

                            val contentTagItem =
                                if ((requireActivity() as CreateImageActivity).subCatName.isNotEmpty()) {
                                    "${title.replace(" ", "_")}_${(requireActivity() as CreateImageActivity).subCatName.replace(" ", "_")}"
                                } else {
                                    title.replace(" ", "_")
                                }
                            bundle.putString(
                                "item_category",
                                title.replace(" ", "_")
                            )
                            bundle.putString(
                                "item_category2",
                                imageIdList[j].language
                            )
                            bundle.putString("item_category3", type)


                            // Copies the item fields into a new bundle before adding INDEX. INDEX
                            // is one-based, so j=0 is logged as 1.
                            val eventList = Bundle(bundle)
                            eventList.putLong(FirebaseAnalytics.Param.INDEX, (j + 1).toLong())
                            list.add(eventList)
                        }
                    } catch (e: Exception) {
                    }
                    // Replaces the ITEMS list in the shared bundle, so each event carries only
                    // this group's eight items.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, list)
                    if (totalPageEvent > 0) {
                        sendEvent()
                    }
                }
                // Records the group number so later calls skip this group.
                sendPageList.add(i)
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Same flow as getFestivals but for content images. Here imgId comes before sizeId and pageNo
     * after languageId, and the observer likewise clears notificationTrack, sets isLoading false
     * and shows the right panel.
     */
    private fun recommendedObserver() {
        recommendedViewModel.getContentImages(
            requireActivity(),
            catId,
            PrefsUtils(requireActivity()).businessId!!,
            imgId,
            sizeId,
            languageId,
            pageNo,
            randNumber!!,
            type,
            subCatId,
            CreateImageActivity.Companion.notificationTrack!!
        ).observe(viewLifecycleOwner) {
            CreateImageActivity.Companion.notificationTrack = ""
            isLoading = false
            (activity as CreateImageActivity).findViewById<LinearLayout>(R.id.ltRight).visibility =
                View.VISIBLE
            setupRecommended(it)
        }

    }

    /**
     * Builds a short Firebase Dynamic Link from the server's referral link and domain prefix. On
     * success it stores the link in the activity and in prefs, so later setupRecommended calls
     * reuse the cached link.
     */
    private fun registerLinkToFireBase(referralLink: String, uriPrefix: String) {
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(referralLink)
            domainUriPrefix = uriPrefix
        }.addOnSuccessListener {
            (activity as CreateImageActivity).mInvitationUrl = it.shortLink.toString()
            prefsUtils?.setReferralShareLink((activity as CreateImageActivity).mInvitationUrl!!)
        }
    }

    /**
     * Logs the shared bundle through AnalyticsHelper. Any exception is caught here and goes no
     * further.
     */
    private fun sendEvent() {
        try {
            AnalyticsHelper().logViewItemList(requireActivity(), viewItemListParams)
        } catch (e: Exception) {
        }
    }

    /**
     * Handles every page response. It parses the JSON, sets up referral and download settings on
     * the activity, does first-page setup (frames, sub-categories, grid, adapter, scroll listener,
     * auto-selection), appends the items, may show the suitable-images sheet, and refreshes the
     * analytics parameters.
     */
    @SuppressLint("RestrictedApi")
    private fun setupRecommended(it: JsonObject) {

        // The JsonObject is turned back into text and parsed into RecommendedModel with Gson.
        val recommendedModel = Gson().fromJson(it.toString(), RecommendedModel::class.java)
        // the response must carry a video URL
        recommendedModel?.video_url!!
        // Stored so that loadMoreItems can apply the page lock without this model.
        isLoadLimit = recommendedModel.is_load_limit

        // A cached short link is reused. Otherwise referral_link and uriPrefix must be non-null
        // for a new short link to be registered.
        if (prefsUtils?.referralShareLink?.isNotEmpty()!!) {
            (activity as CreateImageActivity).mInvitationUrl = prefsUtils?.referralShareLink

        } else {
            val referralLink = recommendedModel.referral_link!!
            val uriPrefix = recommendedModel.uriPrefix!!

            registerLinkToFireBase(referralLink, uriPrefix)
        }

        (activity as CreateImageActivity).downloadLogics(
            recommendedModel.is_subscribe,recommendedModel.is_visible, recommendedModel.is_download,
            recommendedModel.is_vid_download, recommendedModel.is_gif_download, recommendedModel.user_type, recommendedModel.is_over_download,
            recommendedModel.img_dl_conf_msg, recommendedModel.img_dl_limit_exceed_msg, recommendedModel.img_dl_warning_msg,
            recommendedModel.vid_dl_conf_msg, recommendedModel.vid_dl_limit_exceed_msg, recommendedModel.vid_dl_warning_msg,
            recommendedModel.is_redr_subscribe,recommendedModel.gif_dl_conf_msg, recommendedModel.gif_dl_limit_exceed_msg, recommendedModel.gif_dl_warning_msg,
                recommendedModel.is_video_over_download,recommendedModel.is_gif_over_download, recommendedModel.is_video_merge,
            recommendedModel.is_free_image_upgrade_popup, recommendedModel.is_image_audio_download,
            recommendedModel.media_buy_title,recommendedModel.is_free_user_watermark_show
        )

        // Stored as text and parsed later with toInt.
        totalPage = recommendedModel.total_page

        // Frames are set up only from the first page, with frame 0 selected before setupFrames
        // runs.
        if (recommendedModel.frames.size > 0 && pageNo == "1") {
            (activity as CreateImageActivity).setCurrentFrame(0)
            (activity as CreateImageActivity).setupFrames(recommendedModel)
        }

        // A new first page reopens the one-time leftover event and reloads the sub-categories.
        if (pageNo == "1") {
            isSendRemainItem = false
            (activity as CreateImageActivity).setupSubCat(recommendedModel.sub_cat_data)
        }
        if (recommendedModel.basic_image_list.size > 0) {
            if (pageNo == "1") {
                // Grid shape follows the first item. For example, 1080x1920 is portrait and gets 3
                // columns, 1920x1080 is landscape and gets 2, and a square gets 3. These match the
                // column widths the adapter computes.
                if (recommendedModel.basic_image_list[0].width.isNotEmpty()) {
                    val width = recommendedModel.basic_image_list[0].width.toFloat().roundToInt()
                    val height = recommendedModel.basic_image_list[0].height.toFloat().roundToInt()
                    (activity as CreateImageActivity).defaultScale(width, height, false)

                    if (height > width) {
                        // The null checks keep the first GridLayoutManager for the life of the
                        // fragment, so a later page-one response keeps the original column count.
                        if (layoutManager == null) {
                            layoutManager = GridLayoutManager(activity, 3)
                            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.layoutManager =
                                layoutManager
                        }
                    } else if (width > height) {
                        if (layoutManager == null) {
                            layoutManager = GridLayoutManager(activity, 2)
                            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.layoutManager =
                                layoutManager
                        }
                    } else {
                        if (layoutManager == null) {
                            layoutManager = GridLayoutManager(activity, 3)
                            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.layoutManager =
                                layoutManager
                        }
                    }
                    // A new adapter is created for each first-page response with a sized first
                    // item. Earlier pages are dropped with the old adapter.
                    adapter =
                        RecommendedImgAdapter(
                            requireActivity(),
                            scale,
                            view?.findViewById(R.id.rvRecommended),
                            type
                        )
                    view?.findViewById<RecyclerView>(R.id.rvRecommended)?.adapter = adapter
                    view?.findViewById<RecyclerView>(R.id.rvRecommended)?.setHasFixedSize(true)
                    view?.findViewById<RecyclerView>(R.id.rvRecommended)
                        ?.addOnScrollListener(object :
                            EndlessScrollListener(layoutManager!!) {
                            // Increments pageNo before checking the limit. For example, pageNo "3"
                            // with totalPage "5" becomes "4", and 4<=5 requests page 4.
                            override fun loadMoreItems() {
                                isLoading = true
                                pageNo = (pageNo.toInt() + 1).toString()
                                if (pageNo.toInt() <= totalPage.toInt()) {
                                    // free users only get a limited number of pages before the lock card
                                    if (isLoadLimit == "Y"){
                                        if (PrefsUtils(activity!!).isBusinessSubscribe == "N"){
                                            val cardMain =
                                                (activity?.findViewById<CardView>(R.id.cardChangeSize))
                                            // With the lock shown, the method returns without a
                                            // request. pageNo keeps its incremented value and
                                            // isLoading stays true, since only the response
                                            // observers reset it.
                                            if (positionOfPage == 0 && pageNo == "4") {
                                                view?.findViewById<MaterialCardView>(R.id.lt_lock_feature)?.visibility =
                                                    View.VISIBLE
                                                val params =
                                                    cardMain!!.layoutParams as ConstraintLayout.LayoutParams
                                                // Lifts the change-size card to 56dp so it clears
                                                // the lock card. At density 2.0 that is 112px.
                                                params.bottomMargin = (56 * activity!!.resources.displayMetrics.density + 0.5f).toInt()
                                                cardMain.requestLayout()
                                                return
                                            } else if (positionOfPage != 0) {
                                                view?.findViewById<MaterialCardView>(R.id.lt_lock_feature)?.visibility =
                                                    View.VISIBLE
                                                val params =
                                                    cardMain!!.layoutParams as ConstraintLayout.LayoutParams
                                                params.bottomMargin = (56 * activity!!.resources.displayMetrics.density + 0.5f).toInt()
                                                cardMain.requestLayout()
                                                return
                                            }
                                        }
                                    }
                                    isLastPage = false
                                    // The next page is requested with the same arguments as the
                                    // first call except the new pageNo. The LiveData these calls
                                    // return is not observed here.
                                    if (from == "festival") {
                                        recommendedViewModel.getFestivals(
                                            activity!!,
                                            catId,
                                            PrefsUtils(activity!!).businessId!!,
                                            pageNo,
                                            sizeId,
                                            languageId,
                                            imgId,
                                            randNumber!!,
                                            type,
                                            subCatId,
                                            CreateImageActivity.Companion.notificationTrack!!
                                        )
                                    } else {
                                        recommendedViewModel.getContentImages(
                                            activity!!,
                                            catId,
                                            PrefsUtils(activity!!).businessId!!,
                                            imgId,
                                            sizeId,
                                            languageId,
                                            pageNo,
                                            randNumber!!,
                                            type,
                                            subCatId,
                                            CreateImageActivity.Companion.notificationTrack!!
                                        )
                                    }

                                } else {
                                    // Past the last page, isLastPage reports true to the scroll
                                    // listener.
                                    isLastPage = true
                                }
                            }

                            override fun onScrolled(
                                recyclerView: RecyclerView,
                                dx: Int,
                                dy: Int
                            ) {
                                super.onScrolled(recyclerView, dx, dy)
                            }

                            override fun onScrollStateChanged(
                                recyclerView: RecyclerView,
                                newState: Int
                            ) {
                                // Every change in scroll state records the items now visible and
                                // may log a complete group.
                                super.onScrollStateChanged(recyclerView, newState)
                            // This list is the page-one list, which the adapter holds as its own
                            // imageList and grows with addAll on later pages. It therefore covers
                            // every loaded item.
                            findVisibleItem(recommendedModel.basic_image_list)
                            }

                            override fun isLastPage(): Boolean {
                                return isLastPage
                            }

                            override fun isLoading(): Boolean {
                                return isLoading
                            }

                        })
                }

                // Pushes the user type to the adapter and redraws all rows.
                adapter?.setTypeOfUser(recommendedModel.user_type)
                // The first item of page one is selected in the editor according to its own type.
                // Types other than video, image or gif select nothing.
                when (recommendedModel.basic_image_list[0].type) {
                    "video" -> {
                            (activity as CreateImageActivity).selectVideo(recommendedModel.basic_image_list[0])
                    }

                    "image" -> {
                            (activity as CreateImageActivity).selectImage(
                                recommendedModel.basic_image_list[0],
                                false,
                                true
                            )
                    }

                    "gif" -> {
                            (activity as CreateImageActivity).selectGif(recommendedModel.basic_image_list[0])

                    }
                }
            }

            // Page one replaces the adapter's list; later pages are appended to it.
            adapter?.addData(recommendedModel.basic_image_list, pageNo)
            // Posted to run after the RecyclerView lays out the new rows, so
            // findLastVisibleItemPosition counts them.
            view?.findViewById<RecyclerView>(R.id.rvRecommended)?.post {
                findVisibleItem(recommendedModel.basic_image_list)
            }
        }

        // The sheet opens at most once, because the prefs flag is set to "Y" before showing it. It
        // is only considered when the listing has a single page or when page 2 arrives.
        if (catId == "13" && recommendedModel.is_business_image_suggestion == "N") {
            if (prefsUtils?.isSuitableDialog == "N" && (totalPage.toInt() == 1 || pageNo.toInt() == 2)) {
                prefsUtils?.setIsSuitableDialog("Y")
                bottomSheetAddBusinessDataDialog(requireActivity())
            }
        }
        itemListParameter()
    }

    /**
     * Adds items 0 through the last visible position to imageIdList, then runs manageSendEvent. If
     * layoutManager is null the !! throws, the catch ends the call, and nothing is logged. With no
     * visible item the position is -1 and the loop 0..-1 runs zero times.
     */
    private fun findVisibleItem(basicImageList: ArrayList<HomeImageModel>) {
        try {
            val lastVisibleItemPos = layoutManager?.findLastVisibleItemPosition()
            Log.e("lastVisibleItemPos",":$lastVisibleItemPos")
            // Guards the index. For example, a last visible position of 10 needs at least 11
            // items, and indices 0..10 are then recorded.
            if (basicImageList.size >= lastVisibleItemPos!!+1){
                for (i in 0..lastVisibleItemPos){
                    val id = basicImageList[i].id
                    val name = basicImageList[i].name
                    val language = basicImageList[i].language_name
                    val tEventModel = TEventModel()
                    tEventModel.imageId = id
                    tEventModel.catName = name
                    tEventModel.language = language

                    if (!imageIdList.contains(tEventModel))
                        imageIdList.add(tEventModel)
                }
            }
            manageSendEvent()
        } catch (e: Exception) {
        }
    }

    /**
     * Opens a fully expanded bottom sheet where the user enters keywords as chips and adds images,
     * then submits both through AccountViewModel.
     */
    private fun bottomSheetAddBusinessDataDialog(activity: Activity) {
        val dialog = BottomSheetDialog(activity, R.style.baseBottomSheetDialog)
        val inflater: LayoutInflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_bottom_add_business_data, null)
        dialog.setContentView(view)
        val parentView = view.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parentView)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val maxHeight = height

        // Sets the sheet height to 300px less than the screen height. On a 2400px-tall screen that
        // is 2100px.
        view.minimumHeight = maxHeight - 300

        val btnAdd = view.findViewById<MaterialButton>(R.id.btnAdd)
        txtImageCount = view.findViewById(R.id.txtImageCount)
        val edtBusinessData = view.findViewById<AppCompatEditText>(R.id.etKeyword)
        val btnSubmit = view.findViewById<MaterialButton>(R.id.btnSubmit)
        val chipGroup = view.findViewById<ChipGroup>(R.id.chipGroupKeyword)
        val pbSubmit = view.findViewById<ProgressBar>(R.id.pbSubmit)

        val rvSuitableImages = view.findViewById<RecyclerView>(R.id.rvSuitableImages)
        this.rvSuitableImages = rvSuitableImages
        rvSuitableImages?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        // The list begins with this "Add" tile, and picked images come after it. That is why the
        // counter shows size-1.
        val model = SuitableImageModel()
        model.flag = "Add"
        suitableImageList.add(model)

        suitableAdapter = SuitableImageAdapter(activity, this, suitableImageList)
        view.findViewById<RecyclerView>(R.id.rvSuitableImages).adapter = suitableAdapter

        // Trimmed, non-empty text becomes a chip, and the field is cleared. Blank input is
        // ignored.
        btnAdd.setOnClickListener {

            val s = edtBusinessData.text.toString().trim()
            if (s.isNotEmpty()) {
                chipGroup.let { group -> addNewChip(s, group) }
                edtBusinessData.setText("")
            }
        }
        // Joins the chip texts with commas in chip order. For example, "bakery" and "cakes" give
        // "bakery,cakes".
        btnSubmit.setOnClickListener {
            var listBusData = ""

            for (i in 0..<chipGroup.childCount) {
                val item: Chip = chipGroup.findViewById(chipGroup.getChildAt(i).id)
                val keyW = item.text.toString()
                listBusData = if (listBusData.isNotEmpty()) {
                    "$listBusData,$keyW"
                } else {
                    keyW
                }
            }

            // During the request the progress bar shows, the activity window ignores touches,
            // Submit is hidden and the dialog cannot be cancelled. The observer undoes all of
            // this.
            if (listBusData.isNotEmpty()) {
                requireActivity().apply {
                    pbSubmit?.visibility = View.VISIBLE
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                }
                btnSubmit.visibility = View.GONE
                dialog.setCancelable(false)
                // Inside this lambda `this` is the fragment, so the AccountViewModel is scoped to
                // the fragment. The whole suitableImageList is sent, including the "Add" tile.
                val accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]
                accountViewModel.addSuitableData(requireActivity(), suitableImageList, listBusData, null)
                    .observe(viewLifecycleOwner) {
                        val con = requireActivity()
                        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
                        mFirebaseAnalytics.setUserId(PrefsUtils(con).userId)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "MyBusiness_BusinessKeyword_Suggestion")
                        bundle.putInt("eventValue", 1)
                        mFirebaseAnalytics.logEvent("MyBusiness_BusinessKeyword_Suggestion", bundle)
                        Toast.makeText(requireActivity(),"Thank you for submitting data",Toast.LENGTH_SHORT).show()
                        dialog.setCancelable(true)
                        btnSubmit.visibility = View.VISIBLE
                        requireActivity().apply {
                            pbSubmit?.visibility = View.GONE
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                        dialog.dismiss()
                    }

            } else {
                Toast.makeText(
                    requireActivity(),
                    "Please Add Keyword",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        view.findViewById<AppCompatImageView>(R.id.imgCloseBsAddBizData).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Appends a removable chip at the end of the group. Repeated keywords are not filtered, and
     * the close icon removes only that chip.
     */
    fun addNewChip(person: String, chipGroup: ChipGroup) {
        val chip = Chip(requireActivity())
        chip.text = person
        chip.isCloseIconEnabled = true
        chip.isClickable = true
        chip.isCheckable = false
        chipGroup.addView(chip, chipGroup.childCount)
        chip.setOnCloseIconClickListener { chipGroup.removeView(chip) }
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    fun manageRemoveImage(position: Int) {
        suitableImageList.removeAt(position)
        pickMediaCountRemain++
        // bring back the "Add" tile when there is room again
        if (suitableImageList.size < 8) {
            if (suitableImageList[suitableImageList.size - 1].flag?.isEmpty()!!) {
                val model = SuitableImageModel()
                model.flag = "Add"
                suitableImageList.add(suitableImageList.size, model)
            }
        }
        suitableAdapter?.notifyDataSetChanged()
        if (suitableImageList.size > 0) {
            // The count excludes one tile. For example, 4 entries show "03/08".
            txtImageCount?.text = "0${suitableImageList.size - 1}/08"
        }
    }


    /**
     * Nested, not inner, so it receives the activity, scale, RecyclerView and listing type through
     * its constructor. It calls CreateImageActivity methods on item clicks.
     */
    class RecommendedImgAdapter(
        val activity: Activity,
        private val scale: String,
        val rvRecommended: RecyclerView?,
        val type: String
    ) : RecyclerView.Adapter<RecommendedImgAdapter.Holder>() {

        private var holder: Holder? = null
        /**
         * Starts as "free" and is replaced by setTypeOfUser.
         */
        var userType: String = "free"
        /**
         * After addData for page one this is the very list passed in, so later addAll calls also
         * grow the caller's list.
         */
        private var imageList = ArrayList<HomeImageModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            this.holder = Holder(
                LayoutInflater.from(activity).inflate(R.layout.row_recommeded, parent, false)
            )
            return this.holder!!
        }

        val data: ArrayList<HomeImageModel>
            get() = imageList

        @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {
                // The price shows only for coin-purchasable items with a non-"0" offer. For
                // example, offer_coin "49" shows "₹49".
                if (imageList[position].is_by_with_coin == "Y" && imageList[position].offer_coin != "0"){
                    holder.txtImgPrice.visibility = View.VISIBLE
                    holder.txtImgPrice.text="₹"+imageList[position].offer_coin
                }else{
                    holder.txtImgPrice.visibility = View.GONE
                }

                if (imageList[position].width.isNotEmpty()) {

                    val widthF = imageList[position].width.toFloat()
                    val heightF = imageList[position].height.toFloat()

                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

                    // Example with a 1080px-wide screen at density 2.75: 32dp is 88px, so each
                    // column is (1080-88)/3=330px, and a 1080x1920 item gets a height of
                    // 1920/1080*330, which rounds to 587.
                    if (heightF > widthF) {
                        // portrait items: three columns
                        val width = (displayMetrics.widthPixels - (32 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 3
                        holder.imgRecommended.layoutParams.width = width
                        holder.imgRecommended.layoutParams.height = ((heightF / widthF) * width).roundToInt()
                    }else if (widthF > heightF)
                    {
                        // landscape items: two columns
                        val width = (displayMetrics.widthPixels - (24 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 2
                        holder.imgRecommended.layoutParams.width = width
                        holder.imgRecommended.layoutParams.height = ((heightF / widthF) * width).roundToInt()
                    }
                    else
                    {
                        // square items: three columns
                        val width = (displayMetrics.widthPixels - (32 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 3
                        holder.imgRecommended.layoutParams.width = width
                        holder.imgRecommended.layoutParams.height = width
                    }
                }

                // Badges are set only for non-subscribers. The prefs contentTag decides whether
                // paid items get the premium icon or free items get the free label; the cnt_type
                // match ignores case.
                if (PrefsUtils(activity).isBusinessSubscribe != "Y") {
                    if (PrefsUtils(activity).contentTag == "paid") {
                        if (imageList[position].cnt_type.equals("paid", true)) {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.VISIBLE
                        } else {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.GONE
                        }
                    } else if (PrefsUtils(activity).contentTag == "free") {
                        if (imageList[position].cnt_type.equals("free", true)) {
                            holder.txtFree.visibility = View.VISIBLE
                            holder.imgPremium.visibility = View.GONE
                        } else {
                            holder.txtFree.visibility = View.GONE
                            holder.imgPremium.visibility = View.GONE
                        }
                    } else {
                        holder.txtFree.visibility = View.GONE
                        holder.imgPremium.visibility = View.GONE
                    }
                }

                if (imageList[position].type == "video") {
                    holder.imgVideo.visibility = View.VISIBLE
                } else {
                    holder.imgVideo.visibility = View.GONE
                }

                // Branded thumbnails are cached on disk as source data only and skip the memory
                // cache. Other thumbnails use DiskCacheStrategy.ALL.
                val criteria = if (imageList[position].is_branding == "Y") DiskCacheStrategy.DATA else DiskCacheStrategy.ALL

            Glide.with(activity).asBitmap()
                .load(imageList[position].thumb_img)
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .diskCacheStrategy(criteria)
                .skipMemoryCache(imageList[position].is_branding == "Y")
                .priority(Priority.IMMEDIATE)
                .into(object : BitmapImageViewTarget(holder.imgRecommended) {})
            
            // Clicks are routed by the adapter's listing type, not the item's own type, and the
            // match ignores case. Only image clicks log Another_Image_Selection.
            holder.itemView.setOnClickListener {
                if (type.equals("image", true)) {

                    val con = activity
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
                    mFirebaseAnalytics.setUserId(PrefsUtils(con).userId)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", "Another_Image_Selection")
                    bundle.putInt("eventValue", 1)
                    mFirebaseAnalytics.logEvent("Another_Image_Selection", bundle)
                        (activity as CreateImageActivity).selectImage(
                            imageList[position],
                            false, false
                        )
                } else if (type.equals("video", true)) {
                        (activity as CreateImageActivity).selectVideo(imageList[position])
                } else if (type.equals("gif", true)) {
                        (activity as CreateImageActivity).selectGif(imageList[position])
                }
            }
        }

        override fun getItemCount(): Int {
            return imageList.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun addData(basicImageList: ArrayList<HomeImageModel>, pageNo: String) {
            // A page-one list replaces the data outright. Later pages are appended, and the layout
            // manager state is saved before the refresh and restored after it to keep the scroll
            // position.
            if (pageNo == "1") {
                imageList = basicImageList
                notifyDataSetChanged()
            } else {
                imageList.addAll(basicImageList)
                // keep the scroll position while the list grows
                val parcelable = rvRecommended?.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvRecommended?.layoutManager?.onRestoreInstanceState(parcelable)
            }


        }

        @SuppressLint("NotifyDataSetChanged")
        fun setTypeOfUser(userType: String) {
            this@RecommendedImgAdapter.userType = userType
            notifyDataSetChanged()
        }

        /**
         * Returning the position makes each row its own view type. RecyclerView then reuses a
         * holder only for the same position, so badge and size settings do not carry over to other
         * items.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Holds the row views for the thumbnail, the free label, the premium icon, the video
         * marker and the price.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRecommended: AppCompatImageView = view.findViewById(R.id.imgRowRecommended)
            val txtFree = view.findViewById<TextView>(R.id.txtFree)
            val imgPremium = view.findViewById<AppCompatImageView>(R.id.imgPremium)
            val imgVideo: AppCompatImageView = view.findViewById(R.id.imgVideo)
            val txtImgPrice: TextView = view.findViewById(R.id.txtImgPrice)
        }

    }

    @Suppress("DEPRECATION")
    fun pickImage() {
        Dexter.withActivity(requireActivity()).withPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing a rationale.
                    token?.continuePermissionRequest()
                }

                @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {

                        val cameraIntent = MediaPicker(null).apply {
                            fragmentRef = WeakReference(this@ContentFragment)
                            setMode(MediaPicker.Mode.ImageGallery)
                            setSpanCount(3)
                            // Starts at 8, falls by one per picked image and rises by one per
                            // removed image.
                            setMaxCount(pickMediaCountRemain)
                            multiSelect = true
                            showCamera = false
                            // Keeps only URIs that have a path, since each path becomes a File
                            // below.
                            setFilter { uri ->
                                uri.path != null
                            }
                        }

                        // A null result is ignored. Each returned URI is added as an "Out" entry
                        // holding its file path.
                        cameraIntent.start { uris ->
                            if (uris == null) {
                                return@start
                            }
                                for (i in uris.indices) {
                                        val file = File(uris[i].path.toString())

                                        val model = SuitableImageModel()
                                        model.flag = "Out"
                                        model.imagePath = file.path
                                        suitableImageList.add(model)


                                }
                                // For example, 8 slots with 3 picks leaves 5, and the list [Add +
                                // 3 images] shows "03/08".
                                pickMediaCountRemain -= uris.size
                                suitableAdapter?.notifyDataSetChanged()
                                txtImageCount?.text = "0${suitableImageList.size - 1}/08"
                        }
                    }
                }
            }).check()
    }

    // Sends the items left over after the last complete page of eight
    fun sendRemainEvent() {
        // The flag is set before sending, so a failure is not retried until page one resets it.
        if (!isSendRemainItem) {
            isSendRemainItem = true
            try {
                Log.e("imageIdList", ":${imageIdList.size}")
                // For example, with 19 items numLeft is 3 and startIndex is 16. Indices 16..18 are
                // logged with INDEX values 17..19. With a multiple of eight nothing is logged.
                val numLeft = imageIdList.size % 8
                val startIndex = imageIdList.size - numLeft
                val list = arrayListOf<Bundle>()
                if (numLeft > 0) {
                    try {
                        for (j in (startIndex..<imageIdList.size)) {
                            val bundle = Bundle()
                            bundle.putString("item_id", imageIdList[j].imageId)
                            bundle.putString(
                                "item_name",
                                "${from}_${imageIdList[j].imageId}"
                            )

                            val contentTagItem =
                                if ((requireActivity() as CreateImageActivity).subCatName.isNotEmpty()) {
                                    "${title.replace(" ", "_")}_${(requireActivity() as CreateImageActivity).subCatName.replace(" ", "_")}"
                                } else {
                                    title.replace(" ", "_")
                                }
                            bundle.putString(
                                "item_category",
                                title.replace(" ", "_")
                            )
                            bundle.putString(
                                "item_category2",
                                imageIdList[j].language
                            )
                            bundle.putString("item_category3", type)

                            val eventList = Bundle(bundle)
                            eventList.putLong(FirebaseAnalytics.Param.INDEX, (j + 1).toLong())
                            list.add(eventList)
                        }
                    } catch (e: Exception) {
                    }
                    // Replaces ITEMS in the shared bundle and logs it directly; any exception is
                    // caught by the outer try.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, list)
                    AnalyticsHelper().logViewItemList(requireActivity(), viewItemListParams)
                }
            } catch (e: Exception) {
            }
        }
    }

}

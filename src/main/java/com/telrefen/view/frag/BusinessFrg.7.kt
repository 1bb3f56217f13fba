package com.telrefen.view.frag

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.model.TEventModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList

/**
 * Home-tab fragment that reports image impressions to Firebase Analytics in pages of 8 and shows
 * offer banners and popups from a SubscriptionDataModel.
 */
class BusinessFrg : Fragment() {

    private var prefsUtils: PrefsUtils? = null
    private var totalPage = 0
    private var totalPageFestival = 0
    /**
     * Only the exact value "Y" turns on the download-count gate for subscription popups; any other
     * value shows them without it.
     */
    private var isShowAfterOneImageDownloadSubscriptionPopup = ""
    /**
     * Impressions are sent from this list page by page; pages already sent are recorded in
     * sendPageList.
     */
    private var imageIdList = ArrayList<TEventModel>()
    private var viewItemListParams = Bundle()
    private var imageIdListFestival = ArrayList<TEventModel>()

    private fun manageSendEvent(eventName: String, data: String) {
        try {
            // Division truncates, so only full pages count. For example, 20 images give 2.5, which
            // becomes 2 pages; images 17 to 20 are sent once the list reaches 24.
            totalPage = (imageIdList.size.div(8.0)).toInt()

            // Pages already in sendPageList are skipped, so calling this again after the list
            // grows sends only the new full pages.
            for (a in 1..totalPage) {
                if (!sendPageList.contains(a)) {
                    var bundle: Bundle
                    val bundleArray: ArrayList<Bundle> = ArrayList()

                    // Each page holds 8 images; a missing image ends the page early
                    for (i in ((a - 1) * 8)..((a * 8) - 1)) {
                        try {
                            bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdList[i].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName + "_" + imageIdList[i].imageId)
                            // Festival items carry no ITEM_CATEGORY here.
                            if (eventName != "festival") {
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                                    imageIdList[i].catName.replace(" ", "_")
                                )
                            }
                            if (imageIdList[i].language.isNotEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            val bundle1: Bundle = Bundle(bundle)
                            // The index is 1-based across the whole list, not within the page. On
                            // page 2, list position 8 is sent as index 9.
                            bundle1.putLong("index", (i + 1).toLong())
                            bundleArray.add(bundle1)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    // viewItemListParams is a single shared Bundle, so each page's items replace
                    // the previous page's before the event is sent.
                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    if(totalPage > 0) {
                        sendEvent("daily")
                    }

                    // The page is marked as sent even if its inner loop stopped early, so it is
                    // never sent again.
                    sendPageList.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Festival pages are tracked apart from daily pages, so the same page number can be sent once
     * for each list.
     */
    private var sendPageListFestival = ArrayList<Int>()

    private fun manageSendEventFestival() {
        try {
            // Same truncation as the daily list: 15 festival images give 1 page.
            totalPageFestival = (imageIdListFestival.size.div(8.0)).toInt()

            for (a in 1..totalPageFestival) {
                if (!sendPageListFestival.contains(a)) {
                    var bundle: Bundle
                    val bundleArray: ArrayList<Bundle> = ArrayList()

                    // Each page holds 8 images; a missing image ends the page early
                    for (i in ((a - 1) * 8)..((a * 8) - 1)) {
                        try {
                            bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, imageIdListFestival[i].imageId)
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "festival" + "_" + imageIdListFestival[i].imageId)
                            // The prefix keeps festival categories apart from daily ones, e.g.
                            // "Diwali Offer" becomes "UPCOMING_FESTIVAL_Diwali_Offer".
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "UPCOMING_FESTIVAL_" + imageIdListFestival[i].catName.replace(" ", "_"))
                            if (imageIdListFestival[i].language.isNotEmpty())
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdListFestival[i].language)

                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")

                            val bundle1: Bundle = Bundle(bundle)
                            bundle1.putLong("index", (i + 1).toLong())
                            bundleArray.add(bundle1)

                        } catch (e: Exception) {
                            break
                        }
                    }

                    viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, bundleArray)

                    if (totalPageFestival > 0) {
                        sendEvent("festival")
                    }

                    sendPageListFestival.add(a)
                }
            }
        } catch (e: Exception) {
        }
    }

    private var sendPageList = ArrayList<Int>()

    /**
     * Chooses between a marketing popup, a city picker, or an offer banner with an optional
     * fullscreen popup, based on dataModel.type.
     */
    private fun manageSubscriptionPopup(dataModel: SubscriptionDataModel?) {
        // This is an exact-case match. Other casings of "marketing_popup" go on to the
        // case-insensitive banner branch below.
        if(dataModel?.type == "marketing_popup"){
            if (prefsUtils?.isSharePopup == false && showDailyOneTimePopup()) {
                // A video popup gets a null bitmap. An image popup waits until Glide has loaded
                // the bitmap.
                if (dataModel?.video_url != "") {
                    fullscreenDialog(null, dataModel)
                } else {

                val imgLink = dataModel?.subscription_image
                if (imgLink?.isNotEmpty()!!) {
                    // Glide.with(this) ties the request to this fragment's lifecycle, so the
                    // dialog is opened only if the load completes while the fragment is active.
                    val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                    requestBuilder.into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // FULL SCREEN IMAGE SHOW POP-UP
                            fullscreenDialog(resource, dataModel)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

                }
                }
            }
        }
        else if(dataModel?.type == "select_city"){
            // The bottom sheet needs a live activity, so it is skipped when the fragment is
            // detached or the activity is finishing.
            if(dataModel?.is_show_city_popup() == "Y" && activity != null) {
                if (!activity?.isFinishing!!)
                    bottomSheetSelectCity(requireActivity(), dataModel!!)
            }
        }
        else if(dataModel?.type.equals("subscription", true) || dataModel?.type.equals("spin_win", true)
            || dataModel?.type.equals("spin_to_win", true) || dataModel?.type.equals("daily_category", true)
            || dataModel?.type.equals("festival", true) || dataModel?.type.equals("eProfile", true)
            || dataModel?.type.equals("scratch_win", true) || dataModel?.type.equals("refer_earn", true)
            || dataModel?.type.equals("web", true) || dataModel?.type.equals("marketing_popup", true)
            || dataModel?.type.equals("add_business_details", true) || dataModel?.type.equals("business_setup", true)
            || dataModel?.type.equals("promotion_offer", true) || dataModel?.type.equals("animated_video", true)){

            // An empty banner_image hides the banner. The offer id and popup handling below still
            // run.
            if (dataModel?.banner_image?.length!! > 0){
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.VISIBLE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.VISIBLE

                AnalyticsHelper().loadImage(requireActivity(), dataModel?.banner_image, view?.findViewById<AppCompatImageView>(R.id.imgOffer))
                offerBannerAnimation()
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setOnClickListener {
                    // The click can arrive after the fragment is detached. requireActivity() would
                    // then throw, so nothing happens.
                    if(activity != null){
                        if(dataModel?.type.equals("promotion_offer", true)){  //PROMOTION_OFFER
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TYPE, dataModel!!.image_no)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type.equals("refer_earn", true)){
                            startActivity(Intent(requireActivity(), RefereAndEarnActivity::class.java))
                        }
                        else if(dataModel?.type.equals("animated_video", true)){
                            val animatedVideoDataModel: DirectoryAllCategoryVideoDataModel = DirectoryAllCategoryVideoDataModel()
                            animatedVideoDataModel?.category_id = ""
                            animatedVideoDataModel?.language_id = ""
                            animatedVideoDataModel?.categoryImage = ""
                            animatedVideoDataModel?.categoryName = dataModel?.message_1 ?: ""
                            animatedVideoDataModel?.video_id = dataModel?.image_no ?: ""
                            startActivity(
                                Intent(requireActivity(), ActivityDayWiseVideo::class.java)
                                    .putExtra(CATEGORY_MODEL, animatedVideoDataModel)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel?.message_2)
                            )
                        }
                        else if(dataModel?.type == "eProfile"){
                            // No action for this type
                        }
                        else if(dataModel?.type == "add_business_details"){
                            // The saved service data and category list must both exist to go to
                            // the service screen. Otherwise the add-business flow opens and the
                            // tap is logged with source "Banner".
                            if(prefsUtils?.serviceFrgData != null && prefsUtils?.categoryList != null) //Redirect only Category Exists
                                UtilsHelper.manageServiceClick(requireActivity(), prefsUtils?.serviceFrgData!!, FROM_SETTING_HOME)
                            else{
                                AnalyticsHelper().CA_t68_AddBusiness(requireActivity(), "Banner")
                                startActivity(Intent(requireActivity(), AddBusinessService::class.java))
                            }
                        }
                        else if(dataModel?.type == "daily_category"){
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TYPE, dataModel!!.image_no)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type == "festival"){
                            // Festival banners always open the upcoming-festival category;
                            // image_no is not used.
                            startActivity(
                                Intent(requireActivity(), SelectCategoryActivity::class.java)
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_SMALL, dataModel!!.message_1)
                                    .putExtra(CATEGORY_INTENT_TYPE, CATEGORY_UPCOMING_FESTIVAL)
                                    .putExtra(CATEGORY_INTENT_COMPANY_NAME, "")
                                    .putExtra(CATEGORY_INTENT_COMPANY_IMAGE, "")
                                    .putExtra(CATEGORY_INTENT_TEXT_HEADING_LARGE, dataModel!!.message_2)
                            )
                        }
                        else if(dataModel?.type == "spin_win"){
                            UtilsHelper.launchFragment(requireActivity(), ScratchWinnerWheelFragment(),
                                SCRATCH_WINNER_WHEEL_FRAGMENT
                            )
                        }
                        else if(dataModel?.type == "scratch_win"){
                            UtilsHelper.launchFragment(requireActivity(), ScratchWinnerWheelFragment(), SCRATCH_WINNER_SCRATCH_FRAGMENT)
                        }
                        else if(dataModel?.type == "subscription" || dataModel?.type == "marketing_popup") {
                            AnalyticsHelper().CA_t27_P6_SubscriptionPopupClick(requireActivity(), dataModel!!.image_no)
                            startActivity(
                                Intent(requireActivity(), SubscriptionExistingActivity::class.java)
                                    .putExtra(IS_SHOW_PARTNER_PROGRAM, dataModel?.isShowPartnerProgram ?: "N")
                                    .putExtra(SHARE_CHARGES_TYPE, dataModel?.haveShareCharges?.charge_type?:"")
                                    .putExtra(SHARE_CHARGES, dataModel?.haveShareCharges?.percentage?:"")
                                    .putExtra(SHARE_CHARGES_FEE_CURRENCY, dataModel?.haveShareCharges?.currency_type?:"")
                                    .putExtra(SHARE_CHARGES_FEE_VALUE, dataModel?.haveShareCharges?.value?:"0")
                                    .putExtra(SUBSCRIPTION_MESSAGE_1, dataModel?.message_1 ?: "")
                                    .putExtra(SUBSCRIPTION_MESSAGE_2, dataModel?.message_2?.replace("\n","<br>")  ?: "")
                                    .putExtra(SUBSCRIPTION_IMAGE, dataModel?.subscription_image ?: "")
                                    .putExtra(SUBSCRIPTION_POPUP_TYPE, dataModel?.popup_type)
                            )
                        }
                    }
                }
            }
            else {
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
                view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
                view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE
            }
            // When the offer changes, subscriptionPopupDate is cleared. The match is a substring
            // test: a stored "12" with a new offer_id "123" counts as the same offer, and the date
            // is kept.
            if(prefsUtils?.offerId?.isNotEmpty()!!){
                if(dataModel?.offer_id?.contains(prefsUtils?.offerId ?: "") != true) {
                    prefsUtils?.subscriptionPopupDate = ""
                }
            }
            // The new offer_id is stored on every call, so the next call compares against it.
            prefsUtils?.offerId = dataModel?.offer_id!!
            // The popups below are shown only when showSubscriptionDailyOneTimePopup() returns
            // true.
            if(showSubscriptionDailyOneTimePopup()) {
                // Only the "subscription" type with the flag set to "Y" waits for a download.
                // Every other type in this branch goes to the else block.
                if (dataModel?.type.equals("subscription", true)
                    && isShowAfterOneImageDownloadSubscriptionPopup == "Y") {
                    // Shown only once at least one image has been downloaded
                    if (prefsUtils?.raterImageDownloadCount!! > 0) {
                        val imgLink = dataModel?.subscription_image
                        if (imgLink?.isNotEmpty()!!) {
                            val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                            requestBuilder.into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    // FULL SCREEN IMAGE SHOW POP-UP
                                    fullscreenDialog(resource, dataModel)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })

                        }
                    }
                }
                else {
                    val imgLink = dataModel?.subscription_image
                    if (imgLink?.isNotEmpty()!!) {
                        val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                        requestBuilder.into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // FULL SCREEN IMAGE SHOW POP-UP
                                fullscreenDialog(resource, dataModel)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })

                    }
                }
            }
        }
        else{
            // Types not listed above hide the banner but still show the fullscreen image popup,
            // with no daily or download check.
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.setAnimation(null)
            view?.findViewById<MaterialCardView>(R.id.cardOffer)?.visibility = View.GONE
            view?.findViewById<HorizontalScrollView>(R.id.hvOffer)?.visibility = View.GONE

            val imgLink = dataModel?.subscription_image
            if (imgLink?.isNotEmpty()!!) {
                val requestBuilder = Glide.with(this).asBitmap().load(imgLink)
                requestBuilder.into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // FULL SCREEN IMAGE SHOW POP-UP
                        fullscreenDialog(resource, dataModel)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            }
        }
    }

}

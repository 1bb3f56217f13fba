package com.telrefen.view.frag

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.telrefen.common.BundleFactory
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AllFestivalActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ReelsActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.model.TEventModel
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList

class BusinessFrg : Fragment() {
    private var scale: String = "1:1"
    private var previousScreen: String = ""

    private var imageIdList = ArrayList<TEventModel>()
    private var viewItemListParams: Bundle = Bundle()
    private var imageIdListFestival = ArrayList<TEventModel>()

    private fun onClickView5(it: View?) {
        val prefsUtils = PrefsUtils(requireActivity())
        // A business name that is present but empty sends the user into setup from "eProfile"
        // first. Only a non-empty name reaches the website profile.
        if (prefsUtils.businessName?.isEmpty()!!) {
            val intent = Intent(getActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("from", "eProfile")
            intent.putExtra("scale", scale)
            getActivity()?.startActivity(intent)
        } else {
            var bundle: Bundle
                bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                    bundle.putString("previous_screen_name", previousScreen)


                    bundle.putString("banner_name", "Create Your WebSite Banner")

                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Fun & Perks"
                    )

                // subscription_status is added only when a flag is stored. "Y" maps to subscribed,
                // and any other non-empty value maps to non_subscribed.
                if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }

                // The click is logged before the next screen starts, so the event carries this
                // screen as its context.
                val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "mini_banner_click", bundle)



            val mIntent = Intent(getActivity(), WebProfileActivity::class.java)
            mIntent.putExtra("previousScreen", "Home Screen")
            getActivity()?.startActivity(mIntent)
        }

    }

    private fun onClickView6(it: View?) {


        val prefsUtils = PrefsUtils(requireActivity())
        // Here a null name is treated the same as an empty one, and both lead into setup. The
        // setup flow gets fixed catId 2, sizeId 2 and scale 1:1, plus the stored business ids.
        if (prefsUtils.businessName.isNullOrEmpty()) {
            val intent = Intent(getActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("from", "customImageText")
            intent.putExtra("catId", "2")
            intent.putExtra("scale", "1:1")
            intent.putExtra("sizeId", "2")
            intent.putExtra("businessId", PrefsUtils(requireActivity()).businessId)
            intent.putExtra("businessTypeId", PrefsUtils(requireActivity()).businessCategoryId)
            requireActivity().startActivity(intent)
        } else {
            var bundle: Bundle
                bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                    bundle.putString("previous_screen_name", previousScreen)


                    bundle.putString("banner_name", "Create Your Own Banner")

                    bundle.putString(
                        "Cat1_Cat2_val_element",
                        "Individual Value_Career_Fun & Perks"
                    )

                if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }

                val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "mini_banner_click", bundle)
            // With a business in place, the size picker opens for a text image instead of starting
            // a new screen.
            bottomSheetSelectSize(requireActivity(), "textImage")
        }
    }

    private fun onClickView7(it: View?) {
        val con = activity
        val analyticsAllow = "Y"
        // The flag is fixed to "Y", so this always passes. Only a detached fragment (null
        // activity) skips the Firebase event.
        val isAnalyticsAllow = analyticsAllow == "Y"
        if (isAnalyticsAllow && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
            val params = Bundle()
            params.putString("eventCategory", "androidApp")
            params.putString("eventAction", "private")
            params.putString("eventLabel", "Home_Reels")
            params.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_Reels", params)
        }

        var bundle: Bundle
            bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                bundle.putString("previous_screen_name", previousScreen)

            if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                bundle.putString(
                    "subscription_status",
                    if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                )
            }

            bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Information"
            )

        val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
        // The Firebase event and the helper event are both sent before ReelsActivity starts.
        analyticsHelper.logEvent(requireActivity(), "reels", bundle)

        val intent = Intent(requireActivity(), ReelsActivity::class.java)
        requireActivity().startActivity(intent)

    }

    private fun onClickView8(it: View?) {
        val con = activity
        val analyticsAllow = "Y"
        val isAnalyticsAllow = analyticsAllow == "Y"
        if (isAnalyticsAllow && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
            val params = Bundle()
            params.putString("eventCategory", "androidApp")
            params.putString("eventAction", "private")
            params.putString("eventLabel", "Home_Story")
            params.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_Story", params)
        }


        var bundle: Bundle
            bundle = BundleFactory.createBundle("screen_name", "Home Screen")

                bundle.putString("previous_screen_name", previousScreen)

            if (PrefsUtils(requireActivity()).isBusinessSubscribe?.isNotEmpty() == true) {

                bundle.putString(
                    "subscription_status",
                    if (PrefsUtils(requireActivity())?.isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                )
            }

            bundle.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Information"
            )

        val analyticsHelper = BundleFactory.getAnalyticsHelper(PrefsUtils(requireActivity()), bundle, "user_ID")
        // This click records the "Home_Story" and "stories" events through the same two paths as
        // the reels click.
        analyticsHelper.logEvent(requireActivity(), "stories", bundle)
    }

    private fun onClickView9(it: View?) {


        val iintent = Intent(requireActivity(), AllFestivalActivity::class.java)
        startActivity(iintent)
    }




    //==============festivalAnimation===========
    private fun playFestivalAnimation() {
        // The same Animation instance is reused for every restart. If the fragment has no view,
        // both the first start and the restarts do nothing.
        val blinkAnimation: Animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim)
        view?.findViewById<AppCompatImageView>(R.id.imgFestival)
            ?.startAnimation(blinkAnimation)
        // Restart the animation when it ends so the bounce keeps looping
        blinkAnimation.setAnimationListener(object : Animation.AnimationListener {
            // The image is looked up again on every restart, so the loop stops once the view is
            // gone.
            override fun onAnimationEnd(animation: Animation?) {
                view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.startAnimation(blinkAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
    }


    /**
     * Resends the shared viewItemListParams as they stand. Any exception is swallowed, so logging
     * can never break the caller.
     */
    private fun sendEvent(eventCatName: String) {
        try {
            val analyticsHelper = AnalyticsHelper()
            analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
        } catch (ex: Exception) {
        }
    }

    /**
     * Logs only the tail of imageIdList that does not fill a whole block of 8. For example, 19
     * items give a remainder of 3 and a start of 16, so items 16 to 18 are sent with INDEX 17 to
     * 19. A size that is a multiple of 8, including 0, sends nothing.
     */
    private fun sendRemainEvent(type: String) {
        try {
            val pageIndexRemain = imageIdList.size % 8
            val lastPageIndex = imageIdList.size - pageIndexRemain
            val items = ArrayList<Bundle>()
            if (pageIndexRemain > 0) {
                // If one item throws, the loop stops there, and the items built so far are still
                // stored and logged below.
                try {
                    for (i in lastPageIndex until imageIdList.size) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdList[i].imageId)
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type + "_" + imageIdList[i].imageId)

                        // When the type is "festival", no ITEM_CATEGORY is set. Every other type
                        // gets the category name with spaces turned into underscores.
                        if (type == "festival") {
                        } else {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                imageIdList[i].catName.replace(" ", "_")
                            )
                        }

                        if (imageIdList[i].language.isNotEmpty()) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdList[i].language)
                        }

                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                        // Each item is copied before INDEX is added. INDEX is 1-based and counts
                        // from the start of the whole list, not from the start of the tail.
                        val bundles = Bundle(bundle)
                        bundles.putLong(FirebaseAnalytics.Param.INDEX, i.toLong() + 1)
                        items.add(bundles)
                    }
                } catch (ex: Exception) {
                }

                // This replaces the ITEMS list held in the shared viewItemListParams. sendEvent
                // later sends whatever list was stored last.
                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

                val analyticsHelper = AnalyticsHelper()
                analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
            }
        } catch (ex: Exception) {
        }
    }
    /**
     * Works the same as sendRemainEvent, but on imageIdListFestival. Here only the "festival" type
     * gets a category, prefixed with UPCOMING_FESTIVAL_.
     */
    private fun sendRemainEventFestival(type: String) {
        try {
            val pageIndexRemain = imageIdListFestival.size % 8
            val lastPageIndex = imageIdListFestival.size - pageIndexRemain
            val items = ArrayList<Bundle>()
            if (pageIndexRemain > 0) {
                try {
                    for (i in lastPageIndex until imageIdListFestival.size) {
                        val bundle = Bundle()
                        bundle.putString("item_id", imageIdListFestival[i].imageId)
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type + "_" + imageIdListFestival[i].imageId)

                        if (type == "festival") {
                            bundle.putString(
                                FirebaseAnalytics.Param.ITEM_CATEGORY,
                                "UPCOMING_FESTIVAL_"+imageIdListFestival[i].catName.replace(" ", "_")
                            )
                        }

                        if (imageIdListFestival[i].language.isNotEmpty()) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, imageIdListFestival[i].language)
                        }

                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, "image")
                        val bundles = Bundle(bundle)
                        bundles.putLong(FirebaseAnalytics.Param.INDEX, i.toLong() + 1)
                        items.add(bundles)
                    }
                } catch (ex: Exception) {
                }

                viewItemListParams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)

                val analyticsHelper = AnalyticsHelper()
                analyticsHelper.logEventItems(requireActivity(), viewItemListParams)
            }
        } catch (ex: Exception) {
        }
    }


}

package com.telrefen.view.frag

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.google.gson.JsonObject
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ChangeCatRequestActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.FreeGiftVoucherActivity
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.ScratchWinActivity
import com.telrefen.view.activity.SpinToWinActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WebViewActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.AnimatedVideoCategoryData
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.model.TrendingPopupDataModel
import com.telrefen.view.viewmodel.AnimatedVideoVM
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

/**
 * Home-screen fragment that sends popup button taps to their target screens and loads animated
 * video categories into the daily category adapter.
 */
class BusinessFrg : Fragment() {

    private var dailyCategoryAdapter: CategoryAdapter? = null

    private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()
    private var prefsUtils: PrefsUtils? = null

    /**
     * Default template size and aspect ratio passed to image creation. The setup-flow branches
     * hard-code these same two values.
     */
    private var sizeId: String = "2"
    private var scale = "1:1"
    /**
     * Stays empty unless assigned, in which case previous_screen_name is sent as an empty string.
     */
    private var previousScreen: String = ""


    /**
     * Routes a fullscreen popup button to a screen by action name, matched ignoring case. A null
     * or unrecognised action matches no branch and only dismisses the dialog. Every branch needs a
     * non-null activity.
     */
    private fun onFullscreenDialogButtonClick(
        action: String?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        v: View?
    ) {
        val startScreenName = "Home Screen"
        activity?.let { con ->
            when {
                // subscription and marketing_popup log the same Home_Offer_Popup event and open
                // PackageNewActivity with identical extras. Keep the two branches in step.
                action.equals("subscription", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            // The label doubles as the Firebase event name. eventValue is fixed at
                            // 1, so each tap counts once.
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, PackageNewActivity::class.java)
                    intent.putExtra("businessId", prefsUtils?.businessId)
                    intent.putExtra("fromFlag", "Home")
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra(
                        "eventFrom",
                        "Home_Offer_Popup"
                    )
                    intent.putExtra("previousScreen", startScreenName)
                    intent.putExtra(
                        "previousEventName",
                        "home_offer_popup"
                    )

                    // The request is started on the host activity, so result code 999 arrives in
                    // the activity's onActivityResult, not this fragment's.
                    activity?.startActivityForResult(intent, 999)
                }

                action.equals("spin_win", ignoreCase = true)
                        || action.equals("spin_to_win", ignoreCase = true) -> {
                    // Unlike the other branches, this launches through the fragment itself,
                    // without extras.
                    startActivity(Intent(activity, SpinToWinActivity::class.java))
                }

                action.equals("daily_category", ignoreCase = true) -> {

                    // A non-empty business name counts as a finished setup. A null prefsUtils or a
                    // null or empty name sends the user to the setup flow with the same template
                    // data.
                    if (prefsUtils?.businessName?.isNotEmpty() == true) {
                        val b = Bundle()
                        b.apply {
                            putString("screen_name", "Home Screen")
                            putString("previous_screen_name", previousScreen)
                            // Reads fresh preferences from the activity rather than the prefsUtils
                            // field. subscription_status is left out when the flag is null or
                            // empty. Any value other than "Y" is reported as non_subscribed.
                            if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
                                putString("subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed")
                            }
                            putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
                        }

                        // Added after the apply block, so user_ID is present on every
                        // claim_now_premium_click event.
                        b.putString("user_ID", PrefsUtils(requireActivity()).userId)
                        AnalyticsHelper().trackEvent(requireActivity(), "claim_now_premium_click", b)
                        AnalyticsHelper().run {
                            setUserProperty(requireActivity(), "won_premium_post_claim", "N")
                        }

                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        // An empty image id is passed so the editor is not given a preselected
                        // image.
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model?.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        // The setup flow always gets 1:1 and size "2" here, even if the scale and
                        // sizeId fields have been changed.
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("title", model?.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", "2")
                        activity?.startActivity(intent)
                    }
                }

                action.equals("festival", ignoreCase = true) -> {
                    if (prefsUtils?.businessName?.isNotEmpty() == true) {
                        val intent = Intent(activity, CreateImageActivity::class.java)
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", model?.name)
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", model?.available_data)
                        intent.putExtra("catId", model?.category_id)
                        intent.putExtra("title", model?.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", "2")
                        activity?.startActivity(intent)
                    }
                }

                action.equals("eProfile", ignoreCase = true) -> {
                    // The `!!` throws if the stored business name is null. The daily_category and
                    // festival branches instead treat null as "not set up".
                    if (PrefsUtils(requireActivity()).businessName!!.isEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", startScreenName)
                        activity?.startActivity(intent)
                    }
                }

                action.equals("scratch_win", ignoreCase = true) -> {
                    val intent = Intent(activity, ScratchWinActivity::class.java)
                    activity?.startActivity(intent)
                }

                action.equals("refer_earn", ignoreCase = true) -> {
                    val intent = Intent(activity, ReferEarnActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }

                action.equals("web", ignoreCase = true) -> {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    // With a null model the url extra is null.
                    intent.putExtra("url", model?.url)
                    intent.putExtra("title", "")
                    activity?.startActivity(intent)
                }

                action.equals("marketing_popup", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel = "Home_Offer_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, PackageNewActivity::class.java)
                    intent.putExtra("businessId", prefsUtils?.businessId)
                    intent.putExtra("fromFlag", "Home")
                    intent.putExtra(
                        "packageType",
                        "default"
                    )
                    intent.putExtra(
                        "eventFrom",
                        "Home_Offer_Popup"
                    )
                    intent.putExtra("previousScreen", startScreenName)
                    intent.putExtra(
                        "previousEventName",
                        "home_offer_popup"
                    )

                    activity?.startActivityForResult(intent, 999)
                }

                action.equals("add_business_details", ignoreCase = true) -> {
                    if (PrefsUtils(requireActivity()).businessName!!.isEmpty()) {
                        val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "home")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent)
                    }
                }

                action.equals("business_setup", ignoreCase = true) -> {
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("from", "home")
                    intent.putExtra("scale", scale)
                    activity?.startActivity(intent)
                }

                action.equals("promotion_offer", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Promotional_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, BonanzaOfferActivity::class.java)
                    // An empty notificationTrack marks this launch as coming from the home popup
                    // rather than a notification.
                    intent.putExtra("notificationTrack", "")
                    intent.putExtra("previousScreen", startScreenName)

                    activity?.startActivity(intent)
                }

                action.equals("gift_voucher", ignoreCase = true) -> {
                    // analytics switch, always on
                    if ("Y" == "Y") {
                        activity?.let { con1 ->
                            val eventLabel =
                                "Home_Gift_Voucher_Popup"
                            val analytics = FirebaseAnalytics.getInstance(con1)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", eventLabel)
                            bundle.putInt("eventValue", 1)
                            analytics.logEvent(eventLabel, bundle)
                        }

                    }

                    val intent = Intent(activity, FreeGiftVoucherActivity::class.java)
                    intent.putExtra("notificationTrack", "")
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }

                action.equals("change_category", ignoreCase = true) -> {
                    val intent = Intent(activity, ChangeCatRequestActivity::class.java)
                    intent.putExtra("previousScreen", startScreenName)
                    activity?.startActivity(intent)
                }
            }
        }
        // This runs after every branch: when no action matches, when the action is null and when
        // the fragment has no activity. So the fullscreen dialog is always dismissed.
        dialog.dismiss()
    }

    private fun dismissTrendingDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    private fun onTrendingDialogButtonClick(
        data: TrendingPopupDataModel,
        dialog: Dialog,
        view: View?
    ) {
        // The dialog is dismissed and the package screen opened only when is_redirect is "Y" and
        // redirect_type is "package", compared case-sensitively. Any other combination leaves the
        // dialog open and does nothing.
        if (data.is_redirect == "Y" && data.redirect_type == "package") {
            dialog.dismiss()
            // analytics switch, always on
            if ("Y" == "Y") {
                activity?.let { con1 ->
                    val eventLabel =
                        "Home_Offer_Popup"
                    val analytics = FirebaseAnalytics.getInstance(con1)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventLabel)
                    bundle.putInt("eventValue", 1)
                    analytics.logEvent(eventLabel, bundle)
                }
            }

            val intent = Intent(activity, PackageNewActivity::class.java)
            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra(
                "packageType",
                "default"
            )
            intent.putExtra(
                "eventFrom",
                "Home_Offer_Popup"
            )
            // Same value as startScreenName in the fullscreen handler.
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra(
                "previousEventName",
                "home_offer_popup"
            )

            activity?.startActivityForResult(intent, 999)
        }
    }

    private fun getAnimatedVideosCategories() {
        // The ViewModel is scoped to this fragment, so repeat calls reuse the same instance.
        val reqvm = ViewModelProvider(this)[AnimatedVideoVM::class.java]
        // The observer is bound to viewLifecycleOwner, so this must be called only once the
        // fragment's view exists. Calling it before the view is created or after it is destroyed
        // throws.
        reqvm.getAnimatedVideoCategories(requireActivity(), "")
            .observe(viewLifecycleOwner) { t -> onAnimatedVideosCategoriesLoaded(t) }
    }

    private fun onAnimatedVideosCategoriesLoaded(t: JsonObject?) {
        // A null response is ignored and the current list and adapter contents are kept.
        t?.let { onSuccessResponse ->
            val animatedCategoryData = Gson().fromJson(
                onSuccessResponse.toString(),
                AnimatedVideoCategoryData::class.java
            )
            // Replaces the list reference rather than adding to it. If the adapter is still null,
            // the data is kept here but not shown.
            animatedVideoCategoryList = animatedCategoryData.lottie_category_data
            dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)
        }
    }
}

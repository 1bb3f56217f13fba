package com.telrefen.view.frag

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R
import com.telrefen.analytics.FBAnalytics
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ChangeCatRequestActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.FreeGiftVoucherActivity
import com.telrefen.view.activity.MarketplaceWebActivity
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.model.FestivalAnimationModel
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.analytics.FirebaseAnalytics

class BusinessFrg : Fragment() {
    private var prefsUtils: PrefsUtils? = null

    private var festivalAnimationData: FestivalAnimationModel? = null

    /**
     * Default size and scale passed to the festival image screens.
     */
    private var sizeId = "2"
    private var scale = "1:1"
    /**
     * Holds the time of the last accepted tap, not of a long click. Starting at 0 lets the first
     * tap through.
     */
    private var mLastLongClick: Long = 0
    private var previousScreen = ""

    /**
     * Handles a tap on the festival animation: plays the animation when it has a file,
     * otherwise opens the screen that matches its festival id or redirect type.
     */
    private fun onClickViewLambda4(view: View) {
        // Taps less than 1000 ms after the last accepted tap are ignored. With a tap at 5000 ms, a
        // tap at 5800 ms is dropped and one at 6000 ms goes through. elapsedRealtime does not
        // follow wall-clock changes, and only accepted taps move the stamp.
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) return
        mLastLongClick = SystemClock.elapsedRealtime()
        if ("Y" == "Y" && activity != null) {
            // Logged for every accepted tap before any branch runs, including when the tap only
            // plays the animation.
            val mFirebaseAnalytics =
                activity?.let { FirebaseAnalytics.getInstance(it) }
            val bnd = Bundle()
            bnd.putString("eventCategory", "androidApp")
            bnd.putString("eventAction", "private")
            bnd.putString("eventLabel", "Home_Festival_Animation")
            bnd.putInt("eventValue", 1)
            mFirebaseAnalytics?.logEvent("Home_Festival_Animation", bnd)
        }
        // A non-empty animation file takes priority over festival id and redirect type: the
        // animation plays and no screen opens. festivalAnimationData and its animation_file must
        // be non-null here, or the !! throws.
        if (festivalAnimationData?.animation_file?.isNotEmpty()!!) {
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.visibility =
                View.VISIBLE
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.setAnimationFromUrl(
                festivalAnimationData?.animation_file
            )
            this.view?.findViewById<LottieAnimationView>(R.id.lottieFestival)?.playAnimation()
        } else if (festivalAnimationData?.festival_id!!.isNotEmpty()) {
            // A null or empty business name sends the user through the setup flow. It gets the
            // same extras as the image screen, so the chosen festival is carried along.
            if (PrefsUtils(requireActivity()).getBusinessName().isNullOrEmpty()) {
                val intent = Intent(
                    requireActivity(),
                    BusinessSetupFlowActivity::class.java
                )
                // festival_id, name and available_data must all be non-null on this path.
                intent.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent.putExtra("scale", scale)
                intent.putExtra("title", festivalAnimationData?.name!!)
                intent.putExtra("content", festivalAnimationData?.available_data!!)
                intent.putExtra("imgId", "")
                intent.putExtra("from", festivalAnimationData?.type)
                intent.putExtra("sizeId", sizeId)
                requireActivity().startActivity(intent)
            } else {
                val intent1 = Intent(
                    requireActivity(),
                    CreateImageActivity::class.java
                )
                intent1.putExtra("title", festivalAnimationData?.name!!)
                intent1.putExtra("scale", scale)
                intent1.putExtra("catId", festivalAnimationData?.festival_id!!)
                intent1.putExtra("content", festivalAnimationData?.available_data!!)
                intent1.putExtra("imgId", "")
                intent1.putExtra("from", festivalAnimationData?.type)
                intent1.putExtra("sizeId", sizeId)
                // Of the two festival screens, only the image screen gets previousScreen.
                intent1.putExtra("previousScreen", "Home Screen")
                requireActivity().startActivity(intent1)
            }
        } else if (festivalAnimationData?.animation_redirect_type.equals("promotion_offer",
                ignoreCase = true
            )
        ) {
            // Redirect types match ignoring case. A null or unknown redirect type matches no
            // branch, so such a tap only logs the first analytics event.
            val intentPageSecond = Intent(activity, BonanzaOfferActivity::class.java)
            intentPageSecond.putExtra("notificationTrack", "")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intentPageSecond)
        } else if (festivalAnimationData?.animation_redirect_type.equals("refer_earn",
                ignoreCase = true
            )
        ) {
            // The analytics event is sent before the screen opens, so it is recorded even if the
            // launch does not happen.
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString(
                "referal_program",
                festivalAnimationData?.name
            )
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "referal_program_initiation_click",
                bnd
            )
            val intent = Intent(activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "add_business_details",
                ignoreCase = true
            )
        ) {
            // A null business name throws here. Only an empty one opens the setup flow.
            if (PrefsUtils(requireActivity()).getBusinessName()!!.isEmpty()) {
                val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                intent.putExtra("from", "home")
                intent.putExtra("scale", scale)
                activity?.startActivity(intent)
            } else {
                val intent = Intent(activity, AddBusinessDetailsActivity::class.java)
                activity?.startActivity(intent)
            }
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "gift_voucher",
                ignoreCase = true
            )
        ) {
            if ("Y" == "Y" && activity != null) {
                val mFirebaseAnalytics =
                    activity?.let { FirebaseAnalytics.getInstance(it) }
                val bnd = Bundle()
                bnd.putString("eventCategory", "androidApp")
                bnd.putString("eventAction", "private")
                bnd.putString(
                    "eventLabel",
                    "Home_Bottom_Animation_Gift_Voucher"
                )
                bnd.putInt("eventValue", 1)
                // The gift voucher tap logs this event in addition to Home_Festival_Animation
                // logged at the start.
                mFirebaseAnalytics?.logEvent("Home_Bottom_Animation_Gift_Voucher", bnd)
            }
            val intentPageFourth =
                Intent(activity, FreeGiftVoucherActivity::class.java)
            intentPageFourth.putExtra("notificationTrack", "")
            intentPageFourth.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intentPageFourth)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "subscription",
                ignoreCase = true
            )
        ) {
            if ("Y" == "Y" && activity != null) {
                val mFirebaseAnalytics =
                    activity?.let { FirebaseAnalytics.getInstance(it) }
                val bnd = Bundle()
                bnd.putString("eventCategory", "androidApp")
                bnd.putString("eventAction", "private")
                bnd.putString("eventLabel", "Home_Bottom_Animation")
                bnd.putInt("eventValue", 1)
                // The subscription tap also logs Home_Bottom_Animation on top of the opening
                // event.
                mFirebaseAnalytics?.logEvent("Home_Bottom_Animation", bnd)
            }
            val intentPageSecond = Intent(activity, PackageNewActivity::class.java)
            // Reads the prefsUtils field rather than a new PrefsUtils. If the field is null, the
            // extra is null.
            intentPageSecond.putExtra("businessId", prefsUtils?.businessId)
            intentPageSecond.putExtra("fromFlag", "Home")
            intentPageSecond.putExtra(
                "packageType",
                "default"
            )
            intentPageSecond.putExtra("eventFrom", "Home_Bottom_Animation")
            intentPageSecond.putExtra("previousScreen", "Home Screen")
            intentPageSecond.putExtra("previousEventName", "home_bottom_animation")
            // Started from the host activity with request code 999, so the result reaches the
            // activity's onActivityResult, not this fragment's.
            activity?.startActivityForResult(intentPageSecond, 999)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "animated_video",
                ignoreCase = true
            )
        ) {
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, AnimatedReelsActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "marketplace",
                ignoreCase = true
            )
        ) {
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, MarketplaceWebActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "change_category",
                ignoreCase = true
            )
        ) {
            val bnd = Bundle()
            bnd.putString("screen_name", "Home Screen")
            bnd.putString("previous_screen_name", previousScreen)
            bnd.putString("redirect_type", festivalAnimationData?.name)
            bnd.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            bnd.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
            FBAnalytics.sendEvent(
                requireActivity(),
                "bottom_anim_icon_click",
                bnd
            )
            val intent = Intent(activity, ChangeCatRequestActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            activity?.startActivity(intent)
        } else if (festivalAnimationData?.animation_redirect_type.equals(
                "chat_boat",
                ignoreCase = true
            )
        ) {
            // A failure opening the chat is caught and printed, so the tap does nothing instead of
            // crashing the fragment.
            try {
                Freshchat.showConversations(requireActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

package com.telrefen.view.frag

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telrefen.R
import com.telrefen.common.Constant
import com.telrefen.common.PrefsUtils
import com.telrefen.utils.FirebaseUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.ScratchWinActivity
import com.telrefen.view.activity.SpinToWinActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WebViewActivity
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.model.TrendingPopupDataModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import de.hdodenhof.circleimageview.CircleImageView
import com.airbnb.lottie.LottieAnimationView

/**
 * Home fragment logic. It wires the offer card's click routing, turns a trending popup into a
 * local broadcast, tracks the main scroll position and keeps the offer card bouncing.
 */
class BusinessFrg : Fragment() {


    private var prefsUtils: PrefsUtils? = null


    /**
     * Forwarded as the sizeId extra when the editor opens from the offer card.
     */
    private var sizeId: String = "2"
    /**
     * Forwarded as the scale extra to the editor and some setup launches. Other launches use a
     * literal "1:1" instead.
     */
    private var scale: String = "1:1"
    /**
     * Sent as previous_screen_name in the banner click event. It stays empty unless assigned
     * elsewhere.
     */
    private var previousScreen = ""

    private fun onClickView() {
        view?.findViewById<LinearLayout>(R.id.ltBusiness)?.setOnClickListener {
        }
        view?.findViewById<AppCompatTextView>(R.id.txtSearch)?.setOnClickListener {
        }

        view?.findViewById<AppCompatImageView>(R.id.imgSearch)?.setOnClickListener {
        }


        view?.findViewById<AppCompatImageView>(R.id.imgNotification)
            ?.setOnClickListener {
            }

        view?.findViewById<AppCompatImageView>(R.id.imgFestival)?.setOnClickListener {
        }
        view?.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)
            ?.setOnClickListener {
            }
        view?.findViewById<MaterialCardView>(R.id.cardCreateOwnCustom)
            ?.setOnClickListener {

            }

        view?.findViewById<LottieAnimationView>(R.id.imgReels)?.setOnClickListener {
        }
        view?.findViewById<CircleImageView>(R.id.imgStories)?.setOnClickListener {
        }
        view?.findViewById<TextView>(R.id.txtViewAllFestivals)?.setOnClickListener {
        }


        view?.findViewById<MaterialButton>(R.id.btnBusinessSetup)?.setOnClickListener {

        }
        view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.setOnClickListener {

        }

    }

    private fun manageSubscriptionPopup(
        subscriptionDataModel: SubscriptionDataModel,
        position: Int,
    ) {
        // Each call replaces the card's previous click listener, so only the most recent model
        // decides the destination.
        requireView().findViewById<MaterialCardView>(R.id.cardOffer)?.setOnClickListener {
            // All type comparisons ignore case, so "Subscription" and "subscription" route the
            // same way.
            if (subscriptionDataModel.type.equals(
                    "subscription", true
                )
            ) {

                val tabConfigure = "Y"

                if (tabConfigure == "Y") {
                    activity?.let {
                        val firebaseAnalytics: FirebaseAnalytics =
                            FirebaseAnalytics.getInstance(it)
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "Home_Offer_Popup")
                        bundle.putInt("eventValue", 1)
                        firebaseAnalytics.logEvent("Home_Offer_Popup", bundle)
                    }
                }

                // The business id comes from the fragment's PrefsUtils field, so it is null if
                // that field was never set.
                val intent = Intent(activity, PackageNewActivity::class.java).apply {
                    putExtra("businessId", prefsUtils?.businessId)
                    putExtra("fromFlag", "Home")
                    putExtra("packageType", "default")
                    putExtra("eventFrom", "Home_Offer_Popup")
                    putExtra("previousScreen", "Home Screen")
                    putExtra("previousEventName", "home_offer_banner")
                }
                // This is started through the host activity, so the result for request code 999
                // arrives in the activity's onActivityResult, not this fragment's.
                activity?.startActivityForResult(intent, 999)
            } else {
                val businessName = prefsUtils?.businessName
                if (subscriptionDataModel.type.equals(
                        "spin_win", true
                    ) || subscriptionDataModel.type.equals("spin_to_win", true)
                ) {
                    // Both "spin_win" and "spin_to_win" lead to the same screen.
                    startActivity(Intent(activity, SpinToWinActivity::class.java))

                } else if (subscriptionDataModel.type.equals("daily_category", true)) {

                    // A null business name counts as empty. With a name, the editor opens using
                    // this fragment's scale and sizeId. Without one, setup opens with fixed "1:1"
                    // and "2".
                    if (businessName.isNullOrEmpty().not()) {
                        val intent = Intent(
                            activity, CreateImageActivity::class.java
                        )
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")

                        activity?.startActivity(intent)


                    } else if (businessName.isNullOrEmpty()) {
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "daily")
                        intent.putExtra("sizeId", "2")

                        activity?.startActivity(intent)
                    }

                } else if (subscriptionDataModel.type.equals("festival", true)) {

                    // Same split as daily_category, differing only in the "from" value sent to the
                    // next screen.
                    if (businessName.isNullOrEmpty().not()) {
                        val intent = Intent(
                            activity, CreateImageActivity::class.java
                        )
                        intent.putExtra("scale", scale)
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("imgId", "")
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", sizeId)
                        intent.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent)


                    } else if (businessName.isNullOrEmpty()) {
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("scale", "1:1")
                        intent.putExtra("content", subscriptionDataModel.available_data)
                        intent.putExtra("catId", subscriptionDataModel.category_id)
                        intent.putExtra("title", subscriptionDataModel.name)
                        intent.putExtra("imgId", "")
                        intent.putExtra("from", "festival")
                        intent.putExtra("sizeId", "2")

                        activity?.startActivity(intent)
                    }


                } else if (subscriptionDataModel.type.equals("eProfile", true)) {
                    // This branch reads a fresh PrefsUtils that shadows the field, rather than the
                    // instance held by the fragment.
                    val prefsUtils = PrefsUtils(requireActivity())
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "eProfile")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent2 = Intent(activity, WebProfileActivity::class.java)
                        intent2.putExtra("previousScreen", "Home Screen")
                        activity?.startActivity(intent2)
                    }
                } else if (subscriptionDataModel.type.equals("scratch_win", true)) {
                    activity?.startActivity(Intent(activity, ScratchWinActivity::class.java))
                } else if (subscriptionDataModel.type.equals("refer_earn", true)) {
                    activity?.startActivity(Intent(activity, ReferEarnActivity::class.java).apply {
                        putExtra("previousScreen", "Home Screen")
                    })
                } else if (subscriptionDataModel.type.equals("web", true)) {
                    activity?.startActivity(Intent(activity, WebViewActivity::class.java).apply {
                        // The title is sent empty. Only the url comes from the model.
                        putExtra("url", subscriptionDataModel.url)
                        putExtra("title", "")
                    })
                } else if (subscriptionDataModel.type.equals("marketing_popup", true)) {
                    val tabConfigure = "Y"
                    if (tabConfigure == "Y") {
                        activity?.let {
                            val firebaseAnalytics: FirebaseAnalytics =
                                FirebaseAnalytics.getInstance(it)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString("eventLabel", "Home_Offer_Popup")
                            bundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("Home_Offer_Popup", bundle)
                        }
                    }
                    // This matches the subscription branch except for previousEventName, which
                    // lets the target screen tell the popup apart from the banner.
                    val intent = Intent(activity, PackageNewActivity::class.java).apply {
                        putExtra("businessId", prefsUtils?.businessId)
                        putExtra("fromFlag", "Home")
                        putExtra("packageType", "default")
                        putExtra("eventFrom", "Home_Offer_Popup")
                        putExtra("previousScreen", "Home Screen")
                        putExtra("previousEventName", "home_offer_popup")
                    }
                    activity?.startActivityForResult(intent, 999)
                } else if (subscriptionDataModel.type.equals("add_business_details", true)) {
                    // Without a business name the user goes through setup first. Otherwise the
                    // details screen opens directly.
                    val prefsUtils = PrefsUtils(requireActivity())
                    if (prefsUtils.businessName!!.isEmpty()) {
                        val intent =
                            Intent(activity, BusinessSetupFlowActivity::class.java)
                        intent.putExtra("from", "home")
                        intent.putExtra("scale", scale)
                        activity?.startActivity(intent)
                    } else {
                        val intent2 = Intent(activity, AddBusinessDetailsActivity::class.java)
                        activity?.startActivity(intent2)
                    }
                } else if (subscriptionDataModel.type.equals(
                        "business_setup", true
                    )
                ) {
                    val intent = Intent(activity, BusinessSetupFlowActivity::class.java)
                    intent.putExtra("from", "home")
                    intent.putExtra("scale", scale)
                    activity?.startActivity(intent)
                } else if (subscriptionDataModel.type.equals("promotion_offer", true)) {
                    val tabConfigure = "Y"
                    if (tabConfigure == "Y") {
                        activity?.let {
                            val firebaseAnalytics: FirebaseAnalytics =
                                FirebaseAnalytics.getInstance(it)
                            val bundle = Bundle()
                            bundle.putString("eventCategory", "androidApp")
                            bundle.putString("eventAction", "private")
                            bundle.putString(
                                "eventLabel",
                                "Home_Promotional_Popup"
                            )
                            bundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("Home_Promotional_Popup", bundle)
                        }
                    }
                    val intent = Intent(activity, BonanzaOfferActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                } else if (subscriptionDataModel.type.equals("animated_video", true)) {
                    val intent = Intent(activity, AnimatedReelsActivity::class.java).apply {
                        putExtra("notificationTrack", "")
                        putExtra("catId", subscriptionDataModel.category_id)
                        putExtra("previousScreen", "Home Screen")
                    }
                    activity?.startActivity(intent)
                }
            }

            // The mini_banner_click event is logged after routing for every type, including a type
            // that matched no branch and opened nothing.
            val paramMap = Bundle()
            paramMap.putString("screen_name", "Home Screen")
            paramMap.putString(
                "previous_screen_name", previousScreen
            )
            paramMap.putString("banner_name", subscriptionDataModel.type)
            paramMap.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Fun & Perks"
            )
            // subscription_status is added only when the stored flag is non-empty. "Y" maps to
            // subscribed and any other non-empty value maps to non_subscribed.
            if (PrefsUtils(requireActivity()).isBusinessSubscribe
                .isNullOrEmpty().not()
            ) {
                paramMap.putString(
                    "subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") {
                        "subscribed"
                    } else {
                        "non_subscribed"
                    }
                )
            }

            paramMap.putString("user_ID", PrefsUtils(requireActivity()).userID)
            FirebaseUtils.setFirebaseEvent(
                requireActivity(),
                "mini_banner_click",
                paramMap
            )
        }
    }

    /**
     * The image is fetched only to confirm it loads. The broadcast fires only after a successful
     * load, and the bitmap itself is not used. A null or empty URL sends nothing.
     */
    private fun manageTrendingPopup(trendingPopupDataModel: TrendingPopupDataModel) {
        if (trendingPopupDataModel.org_img.isNullOrEmpty().not()) {
            // Glide.with(this) ties the request to the fragment's lifecycle, so it is cancelled
            // when the fragment is destroyed.
            Glide.with(this)
                .asBitmap()
                .load(
                    trendingPopupDataModel.org_img
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // requireActivity throws once the fragment is detached, which can happen
                        // before the image finishes loading. The catch drops the broadcast in that
                        // case instead of crashing.
                        try {
                            val localBroadcastIntent =
                                Intent(Constant.NOTIFICATION_FESTIVAL_LAUNCH)
                            localBroadcastIntent.putExtra("eventCategory", "androidApp")
                            localBroadcastIntent.putExtra("category", "festival")
                            // Receivers of this broadcast must read these extra keys spelled
                            // exactly as written here.
                            localBroadcastIntent.putExtra("bodyConetntImalibUrl", trendingPopupDataModel.org_img)
                            localBroadcastIntent.putExtra("notificationTitle", trendingPopupDataModel.name)
                            LocalBroadcastManager.getInstance(requireActivity().applicationContext)
                                .sendBroadcast(localBroadcastIntent)
                        } catch (e: Exception) {

                        }
                    }

                    // Nothing holds the bitmap, so there is nothing to release when Glide clears
                    // it.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
        }
    }


    private fun manageVerticalScroll() {
        // Every scroll change checks the three sections in this order, passing both the new and
        // old vertical offsets.
        view?.findViewById<NestedScrollView>(R.id.nsMain)
            ?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                findVisibleItem(scrollY, oldScrollY, "daily")
                findVisibleItem(scrollY, oldScrollY, "todayFestival")
                findVisibleItem(scrollY, oldScrollY, "festival")
            })
    }

    /**
     * The listener is attached right after startAnimation. That still works because the animation
     * runs on later frames, so the first end callback is not missed.
     */
    private fun offerBannerAnimation() {
        val shake: Animation =
            AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim_new)
        view?.findViewById<MaterialCardView>(R.id.cardOffer)?.startAnimation(shake)
        shake.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // Restart the bounce so the offer card keeps animating
            override fun onAnimationEnd(animation: Animation?) {
                // The restart chain stops by itself once the fragment's view is gone, because view
                // then returns null.
                view?.findViewById<MaterialCardView>(R.id.cardOffer)
                    ?.startAnimation(shake)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }


}

package com.telrefen.view.frag

import android.animation.Animator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.FrgChangeListener
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.model.FestivalAnimationModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.telrefen.view.viewmodel.StoryViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Home screen for the current business. It shows a shimmer until home data arrives, routes the
 * user when the festival Lottie animation ends, and drives the Play in-app update flow.
 */
class BusinessFrg : Fragment() {
    private var prefsUtils: PrefsUtils? = null
    private var homeViewModel = HomeViewModel()
    private var storyViewModel = StoryViewModel()

    private var sizeId = "2"

    private var scale = "1:1"
    var festivalAnimationData: FestivalAnimationModel? = null

    private var viewItemListParams = Bundle()
    private var previousScreen = ""

    private var appUpdateInfo: AppUpdateInfo? = null

    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Shows the shimmer and hides the main scroll view until a response arrives, then swaps them
     * back. The stored business id and MainActivity.notificationTrack must both be set before this
     * runs, because the !! throws otherwise.
     */
    private fun homeDataObserver() {
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerViewContainer)?.visibility =
            View.VISIBLE
        view?.findViewById<NestedScrollView>(ViewIds.nsMain)?.visibility = View.GONE
        // Observing on viewLifecycleOwner stops updates once this fragment's view is destroyed, so
        // a late response cannot touch a dead view.
        homeViewModel.getHomeData(
            requireActivity(),
            prefsUtils?.getBusinessId()!!,
            sizeId,
            MainActivity.notificationTrack!!
        ).observe(viewLifecycleOwner) { response ->
            view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerViewContainer)?.visibility =
                View.GONE
            view?.findViewById<NestedScrollView>(ViewIds.nsMain)?.visibility = View.VISIBLE
            setData(response.toString())
        }
    }

    private fun initViews() {
        AnalyticsHelper().trackScreen(requireActivity(), "Home Screen")
        try {
            // The previous screen is the entry below the top of screenStack. For example, [Splash,
            // Login, Home] gives "Login". With zero or one entry it falls back to "Home Screen".
            previousScreen = if (AppGlobals.screenStack.size > 1) {
                val screen = AppGlobals.screenStack[AppGlobals.screenStack.size - 2]
                screen
            } else {
                "Home Screen"
            }
        } catch (e: Exception) {

        }
        view?.findViewById<LottieAnimationView>(ViewIds.lottieFestival)
            ?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                // A non-empty festival_id opens image creation for that festival. Otherwise the
                // user is routed by animation_redirect_type.
                override fun onAnimationEnd(animation: Animator?) {
                    view?.findViewById<LottieAnimationView>(ViewIds.lottieFestival)?.visibility =
                        View.GONE
                    // festivalAnimationData must be set by the time the animation ends.
                    // festival_id, name and available_data are all dereferenced with !!.
                    if ((festivalAnimationData?.festival_id!!.length) > 0) {
                        // With no business name saved, the user goes through setup first and
                        // carries the festival extras along. A null name counts as empty here.
                        if (PrefsUtils(activity!!).getBusinessName()
                                .isNullOrEmpty()
                        ) {
                            activity!!.startActivity(
                                Intent(
                                    activity!!,
                                    BusinessSetupFlowActivity::class.java
                                )
                                    .putExtra("catId", festivalAnimationData?.festival_id!!)
                                    .putExtra("scale", scale)
                                    .putExtra("title", festivalAnimationData?.name!!)
                                    .putExtra(
                                        "content",
                                        festivalAnimationData?.available_data!!
                                    )
                                    .putExtra(
                                        "imgId",
                                        ""
                                    ).putExtra("from", "festival").putExtra("sizeId", sizeId)

                            )
                        } else {
                            activity!!.startActivity(
                                Intent(
                                    activity!!,
                                    CreateImageActivity::class.java
                                )
                                    .putExtra("title", festivalAnimationData?.name!!)
                                    .putExtra("scale", scale)
                                    .putExtra("catId", festivalAnimationData?.festival_id!!)
                                    .putExtra(
                                        "content",
                                        festivalAnimationData?.available_data!!
                                    )
                                    .putExtra(
                                        "imgId",
                                        ""
                                    ).putExtra("from", "festival").putExtra("sizeId", sizeId)
                                    .putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                            )
                        }
                    } else {
                        // equals with ignoreCase on a nullable type returns false for null. A
                        // missing redirect type therefore matches no branch and nothing is opened.
                        if ((festivalAnimationData?.animation_redirect_type).equals(
                                "promotion_offer",
                                true
                            )
                        ) {
                            activity?.startActivity(activity?.let { con ->
                                Intent(
                                    con,
                                    BonanzaOfferActivity::class.java
                                ).putExtra("notificationTrack", "")
                                    .putExtra(
                                        "previousScreen",
                                        "Home Screen"
                                    )
                            })
                        } else if ((festivalAnimationData?.animation_redirect_type).equals(
                                "refer_earn",
                                true
                            )
                        ) {
                            activity?.startActivity(activity?.let { con ->
                                Intent(
                                    con,
                                    ReferEarnActivity::class.java
                                ).putExtra(
                                    "previousScreen",
                                    "Home Screen"
                                )
                            })
                        } else if ((festivalAnimationData?.animation_redirect_type).equals(
                                "add_business_details",
                                true
                            )
                        ) {
                            // A null saved business name throws here. An empty one sends the user
                            // to setup, and any other value goes to AddBusinessDetailsActivity.
                            if (PrefsUtils(requireActivity()).getBusinessName()?.isEmpty()!!) {
                                activity?.startActivity(
                                    activity?.let { con ->
                                        Intent(
                                            con,
                                            BusinessSetupFlowActivity::class.java
                                        )

                                            .putExtra("from", "home")
                                            .putExtra("scale", scale)
                                    }
                                )
                            } else {
                                activity?.startActivity(
                                    Intent(
                                        activity,
                                        AddBusinessDetailsActivity::class.java
                                    )
                                )

                            }

                        } else {
                            // Any redirect type other than the ones matched above, including
                            // "subscription" in another form, starts no screen.
                            if ((festivalAnimationData?.animation_redirect_type).equals(
                                    "subscription",
                                    true
                                )

                            ) {
                                val con = activity
                                if ("Y" == "Y" && con != null) {
                                    val firebaseAnalytics = FirebaseAnalytics.getInstance(con!!)
                                    val bundle = Bundle()

                                    bundle.putString("eventCategory", "androidApp")
                                    bundle.putString(
                                        "eventAction",
                                        "private"
                                    )
                                    bundle.putString(
                                        "eventLabel",
                                        "Home_Bottom_Animation"
                                    )

                                    bundle.putInt("eventValue", 1)
                                    firebaseAnalytics.logEvent(
                                        "Home_Bottom_Animation",
                                        bundle
                                    )
                                }
                                // Started through the activity, so the result for request code 999
                                // arrives in the activity's onActivityResult, not in this
                                // fragment.
                                activity?.startActivityForResult(
                                    Intent(
                                        activity,
                                        PackageNewActivity::class.java
                                    )
                                        .putExtra("businessId", prefsUtils?.getBusinessId())
                                        .putExtra("fromFlag", "Home")
                                        .putExtra("packageType", "default")
                                        .putExtra("eventFrom", "Home_Bottom_Animation")
                                        .putExtra("previousScreen", "Home Screen")
                                        .putExtra("previousEventName", "home_bottom_animation"),
                                    999
                                )

                            }
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
        // Must be assigned before homeDataObserver runs, since that reads the business id from it.
        prefsUtils = PrefsUtils(requireActivity())
        // ViewModelProvider(this) scopes both models to this fragment and replaces the instances
        // created at field initialisation. The provider-held instances survive configuration
        // changes.
        storyViewModel = ViewModelProvider(this).get(StoryViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        businessDataObserver()
        (requireActivity() as MainActivity).setFrgListener(object : FrgChangeListener {
            override fun changeCallBack() {
                sendRemainEvent("daily")
                sendRemainEventFestival("festival")
            }
        })
    }

    /**
     * previousScreen is read here, so initViews must have resolved it first or the parameter is an
     * empty string.
     */
    private fun itemListParameter() {
        viewItemListParams.putString("item_list_name", "Home Listing")
        viewItemListParams.putString("user_ID", PrefsUtils(requireActivity()).getUserId())
        viewItemListParams.putString("screen_name", "Home Screen")
        viewItemListParams.putString("previous_screen_name", previousScreen)
        viewItemListParams.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        // Only the exact value "Y" counts as subscribed. A null or any other value reports
        // non_subscribed.
        val subscriptionStatus =
            if (PrefsUtils(requireActivity()).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed"
        viewItemListParams.putString("subscription_status", subscriptionStatus)
    }


    /**
     * With a flexible update the download runs in the background. Once it reaches DOWNLOADED,
     * completeUpdate installs it and restarts the app.
     */
    private val listener: InstallStateUpdatedListener? = InstallStateUpdatedListener { state: InstallState ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager?.completeUpdate()
        }
    }

    private fun manageAppUpdate(forceUpdate: String) {
        // "N" asks for an immediate update, any other value for a flexible one
        val UPDATE_TYPE = if (forceUpdate == "N") {
            AppUpdateType.IMMEDIATE
        } else {
            AppUpdateType.FLEXIBLE
        }
        // requireActivity throws if the fragment is not attached when this is called.
        val context = requireActivity()
        appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        // The update info arrives asynchronously, and the fragment may have been detached by then.
        // The activity null check guards the requireActivity call below.
        appUpdateInfoTask?.addOnSuccessListener { info ->
            appUpdateInfo = info
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            ) {
                if (info.isUpdateTypeAllowed(UPDATE_TYPE)
                    && activity != null
                ) {
                    // The install listener is registered only when a flow actually starts. It only
                    // fires for updates that download in the background.
                    appUpdateManager?.registerListener(listener!!)
                    // The result for request code 3636 is delivered to the activity's
                    // onActivityResult.
                    appUpdateManager?.startUpdateFlowForResult(
                        info,
                        UPDATE_TYPE,
                        requireActivity(),
                        3636
                    )
                }

            }
        }


    }

    /**
     * Keeps the data for onAnimationEnd. The festival image is shown, and the animation played,
     * only after Glide delivers the bitmap. A null or empty image URL hides the view instead.
     */
    private fun manageFestivalAnimation(festivalAnimationData: FestivalAnimationModel) {
        this.festivalAnimationData = festivalAnimationData
        if (festivalAnimationData.animation_img != null && (festivalAnimationData.animation_img?.length!! > 0)) {
            view?.findViewById<AppCompatImageView>(ViewIds.imgFestival)?.visibility = View.VISIBLE
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
            // cleared when the fragment stops or is destroyed.
            Glide.with(this)
                .asBitmap()
                .load(festivalAnimationData.animation_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        view?.findViewById<AppCompatImageView>(ViewIds.imgFestival)
                            ?.setImageBitmap(resource)
                        view?.findViewById<AppCompatImageView>(ViewIds.imgFestival)?.visibility =
                            View.VISIBLE
                        // The callback can run after the view is gone. The animation is played
                        // only while the image view can still be found.
                        if (view?.findViewById<AppCompatImageView>(ViewIds.imgFestival) != null) {
                            playFestivalAnimation()
                        }
                    }

                    override fun onLoadCleared(
                        placeholder: Drawable?
                    ) {
                    }
                })
        } else {
            try {
                // Clears any view animation before the image is hidden.
                view?.findViewById<AppCompatImageView>(ViewIds.imgFestival)?.setAnimation(
                    null
                )
                view?.findViewById<AppCompatImageView>(ViewIds.imgFestival)?.visibility = View.GONE
            } catch (e: Exception) {

            }
        }
    }


}

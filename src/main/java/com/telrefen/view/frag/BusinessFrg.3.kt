package com.telrefen.view.frag

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.PackageNewActivity
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.SubscriptionDataModel
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUser
import com.google.firebase.analytics.FirebaseAnalytics
import com.potyvideo.library.AndExoPlayerView

import kotlin.math.roundToInt

class BusinessFrg : Fragment() {

    private var categoryList = ArrayList<CategoryDataModel>()

    private var categoryListTodayFestival = ArrayList<CategoryDataModel>()

    private var lmCatImageRvDaily: LinearLayoutManager? = null

    private var lmCatImageRvTodayFestival: LinearLayoutManager? = null

    private var rvCatImage: RecyclerView? = null

    private var rvCatImageDaily: RecyclerView? = null

    private var prefsUtils: PrefsUtils? = null

    // Scrolls the horizontal lists of the today-festival rows that the given scroll offset has reached.
    private fun findVisibleItemTodayFestival(scrollDist: Float) {
        if (view?.findViewById<RecyclerView>(R.id.rvTodayFestival) != null) {
            // Distance scrolled past the top of the list, less an 8dp gap rounded to pixels. At
            // density 2.0, 8 * 2.0 + 0.5 = 16.5, truncated to 16 px.
            val visibleDist =
                (scrollDist - view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.top!!) -
                        (8 * requireContext().resources.displayMetrics.density + 0.5f).toInt()
            if (view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter != null) {
                for (i in 0 until view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter?.itemCount!!) {
                    val itemView = view?.findViewById<RecyclerView>(R.id.rvTodayFestival)
                        ?.findViewHolderForAdapterPosition(i)?.itemView
                    itemView?.let {
                        // The first bound row's height, less the 8dp gap, stands for every row.
                        // With visibleDist 600 and height 216 at density 2.0, 600 / (216 - 16) =
                        // 3.0, so three rows.
                        val visibleItem =
                            visibleDist / (it.height - (8 * requireContext().resources.displayMetrics.density + 0.5f).toInt())

                        // Rounds half up. A negative distance gives a negative length, so the loop
                        // below does not run.
                        val length = visibleItem.roundToInt()

                        // Rows are scrolled only when the count does not exceed the adapter size.
                        // Otherwise nothing is posted.
                        if (length <= view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.adapter?.itemCount!!) {
                            for (j in 0 until length) {
                                // Each row is posted separately, so the scroll runs later on the
                                // main thread, not inside this scroll callback.
                                rvCatImage?.post { findVisibleItemTodayFestivalScroll(j) }
                            }
                        }
                        // Stops after the first position that has a bound view holder. Later rows
                        // are never measured.
                        return
                    }
                }
            }
        }
    }

    private fun findVisibleItemTodayFestivalScroll(i: Int) {
        try {
            // An index past the list or a null layout manager throws here and is silently ignored.
            val model: CategoryDataModel = categoryListTodayFestival[i]
            manageHorizontalScroll(model, lmCatImageRvTodayFestival!!, "todayFestival", "Y")
        } catch (e: Exception) {
        }
    }

    // Scrolls the horizontal lists of the daily category rows that the given scroll offset has reached.
    private fun findVisibleItemDaily(scrollDist: Float) {
        if (view?.findViewById<RecyclerView>(R.id.rvCategories) != null) {
            val visibleDist =
                (scrollDist - view?.findViewById<RecyclerView>(R.id.rvCategories)?.top!!) -
                        (8 * requireActivity().resources.displayMetrics.density + 0.5f).toInt()
            if (view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter != null) {
                for (i in 0 until view?.findViewById<RecyclerView>(R.id.rvCategories)?.adapter?.itemCount!!) {
                    val itemView = view?.findViewById<RecyclerView>(R.id.rvCategories)!!
                        .findViewHolderForAdapterPosition(i)?.itemView
                    itemView?.let {
                        // This divisor adds the 8dp gap to the row height, unlike the
                        // today-festival variant. At density 2.0 a 216 px row gives 600 / 232 ≈
                        // 2.59, which rounds to 3.
                        val visibleItem =
                            visibleDist / (it.height + (8 * requireActivity().resources.displayMetrics.density + 0.5f).toInt())

                        val length = visibleItem.roundToInt()

                        // There is no upper bound here. Indices beyond categoryList are absorbed
                        // by the catch in findVisibleItemDailyScroll.
                        for (j in 0 until length) {
                            rvCatImageDaily?.post { findVisibleItemDailyScroll(j) }
                        }
                        return
                    }
                }
            }
        }
    }

    private fun findVisibleItemDailyScroll(i: Int) {
        try {
            val model: CategoryDataModel = categoryList[i]
            manageHorizontalScroll(model, lmCatImageRvDaily!!, "daily", "Y")
        } catch (e: Exception) {
        }
    }

    private fun freshChatInit() {
        val freshchatUser: FreshchatUser = Freshchat.getInstance(requireActivity()).user

        freshchatUser.firstName = prefsUtils?.businessName

        // Uses the business email when it is non-empty and falls back to the user email. The !!
        // calls throw if prefsUtils is null.
        freshchatUser.email =
            if (prefsUtils?.businessEmail?.isNotEmpty()!!) {
                prefsUtils?.businessEmail!!
            } else {
                prefsUtils?.userEmail!!
            }

        freshchatUser.setPhone(prefsUtils?.countryCode, prefsUtils?.mobile)
        Freshchat.getInstance(requireActivity()).user = freshchatUser
        val propertyMap: MutableMap<String, String> = HashMap()
        propertyMap["userLoginType"] = "Mobile"
        propertyMap["city"] = prefsUtils?.cityName!!
        propertyMap["userType"] =
            if (prefsUtils?.isBusinessSubscribe == "Y") {
                "Paid"
            } else "Free"
        Freshchat.getInstance(requireActivity()).setUserProperties(propertyMap)
        // The restore id is read back and stored before identifyUser, so the stored value is the
        // one passed.
        val restoreId = Freshchat.getInstance(requireActivity()).user.restoreId
        prefsUtils?.restoreId = restoreId
        Freshchat.getInstance(requireActivity())
            .identifyUser(prefsUtils?.userId!!, prefsUtils?.restoreId)
        Freshchat.getInstance(requireActivity()).setPushRegistrationToken(prefsUtils?.fcmToken!!)
    }

    private fun onFullscreenCloseClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

    private fun fullscreenDialogSetup(
        playerView: AndExoPlayerView?,
        model: SubscriptionDataModel?,
        dialog: Dialog,
        frg: BusinessFrg
    ) {
        if (playerView != null) {
            // Failures while configuring the player are swallowed, leaving it partly configured.
            try {
                playerView.setSource(model?.video_url)
                playerView.playWhenReady = true
                playerView.showController = false
                playerView.showFullScreen = true


                playerView.setOnClickListener { view ->
                    onFullscreenPlayerClick(playerView, dialog, frg, view)
                }

                playerView.setExoPlayerCallBack(object : c.d0.a.f.a_2 {
                    override fun onLoading() {}

                    override fun onReady() {}

                    override fun onEnd() {}

                    override fun onError() {}
                })


            } catch (ignored: Exception) {
            }
        }

    }

    private fun onFullscreenPlayerClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        frg: BusinessFrg,
        view: View
    ) {
        // Playback is stopped before the dialog is dismissed. The dialog is dismissed even when
        // the activity is gone.
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()

        // Without an attached activity the click only closes the dialog. No event is logged and no
        // screen is opened.
        if (frg.activity != null) {
            val activity = frg.activity
            val firebaseEngagesAnalytics = "Y"
            if (firebaseEngagesAnalytics == "Y" && activity != null) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                val mFirebaseAnalyticEvent = Bundle().apply {
                    this.putString("eventCategory", "androidApp")
                    putString("eventAction", "private")
                    putString("eventLabel", "Home_Offer_Popup")
                    putInt("eventValue", 1)
                }
                mFirebaseAnalytics.logEvent("Home_Offer_Popup", mFirebaseAnalyticEvent)
            }

            val intent = Intent(frg.activity, PackageNewActivity::class.java)

            intent.putExtra("businessId", prefsUtils?.businessId)
            intent.putExtra("fromFlag", "Home")
            intent.putExtra("packageType", "default")
            intent.putExtra("eventFrom", "Home_Offer_Popup")
            intent.putExtra("previousScreen", "Home Screen")
            intent.putExtra("previousEventName", "home_offer_popup")
            // The activity's startActivityForResult is used, so request code 999 is delivered to
            // the activity rather than this fragment.
            frg.activity?.startActivityForResult(intent, 999)
        }
    }

    private fun onFullscreenShareClick(
        frg: BusinessFrg,
        model: SubscriptionDataModel,
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        // The flag is set before sharePopupData runs, so that call sees it as true.
        prefsUtils?.isSharePopup = true
        frg.sharePopupData(model)

        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

    private fun onFullscreenDismissClick(
        playerView: AndExoPlayerView,
        dialog: Dialog,
        view: View
    ) {
        if (playerView.player != null && playerView.player.t()) {
            playerView.g()
        }
        dialog.dismiss()
    }

}

package com.telrefen.view.frag

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.AppGlobals
import com.telrefen.utils.FBAnalyticsEventLogger
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.BusinessTypeActivity
import com.telrefen.view.activity.NotificationActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.activity.SearchActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Home-screen fragment whose click handlers log analytics and then open the matching screen. Each
 * handler takes the clicked view but does not use it.
 */
class BusinessFrg : Fragment() {

    private var prefsUtils: PrefsUtils? = null

    /**
     * Shared by onYourBusinessClick and onNotificationClick, so a tap on one within one second of
     * an accepted tap on the other is also ignored. Uses elapsedRealtime, so wall-clock changes do
     * not affect it.
     */
    private var mLastLongClick: Long = 0
    private var previousScreen = ""

    private fun onYourBusinessClick(applyView: View) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()

        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Commitment"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "your_business", bundle)

        bottomSheetChangeBusinessDialog(requireActivity());

    }

    private fun onSearchClick(applyView: View) {
        startActivity(
            Intent(activity, SearchActivity::class.java)
                .putExtra("previousScreen", "Home Screen")
        )
    }

    private fun onHomeSearchClick(applyView: View) {
        // There is no repeat-tap check here, so every tap logs these events and opens a new search
        // screen.
        sendRemainEvent("daily")
        sendRemainEventFestival("festival")

        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "home_search_click", bundle)

        startActivity(Intent(activity, SearchActivity::class.java).putExtra("previousScreen", "Home Screen"))
    }

    private fun onNotificationClick(applyView: View) {
        // These events are sent before the repeat-tap check, so they fire even for taps that are
        // then ignored.
        sendRemainEvent("daily")
        sendRemainEventFestival("festival")
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) {
            return
        }
        mLastLongClick = SystemClock.elapsedRealtime()
        val context = activity
        if ("Y" == "Y" && context != null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Home_Notification")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Home_Notification", bundle)
        }
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Variety"
        )
        FBAnalyticsEventLogger().logEven(requireActivity(), "notification_click", bundle)

        startActivity(
            Intent(activity, NotificationActivity::class.java)
        );
    }


    private fun onAddBusinessDetailsClick(applyView: View) {
        val context = requireActivity()
        if ("Y" == "Y" && context != null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Business_Setup_Flow_New_Home")
            bundle.putInt("eventValue", 1)
            firebaseAnalytics.logEvent("Business_Setup_Flow_New_Home", bundle)
        }

        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        bundle.putString("previous_screen_name", previousScreen)
        // subscription_status is left out when the flag is null or empty. A value of "Y" gives
        // "subscribed", and any other value gives "non_subscribed".
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status", if (
                    "Y".equals(PrefsUtils(
                            requireActivity()
                        ).isBusinessSubscribe)
                ) "subscribed" else "non_subscribed"
            )
        }
        bundle.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Information"
        )
        bundle.putString("user_ID", PrefsUtils(requireActivity()).userId)
        FBAnalyticsEventLogger().logEven(requireActivity(), "add_business_details_click", bundle)

        // Kotlin's equals on a nullable String returns false for null. If prefsUtils or
        // setupBusinessFlow is null, every test below fails and the final else opens
        // BusinessSetupFlowActivity. Flows "2", "5" and "6" go to BusinessTypeActivity. "8"
        // depends on the category, and every other value opens BusinessSetupFlowActivity.
        if (prefsUtils?.setupBusinessFlow.equals("2")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("3")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("5")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("6")) {
            val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
            intent.putExtra("from", "home_home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("7")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("8")) {
            // A category that is not business, political or other opens no screen, although the
            // analytics above were already logged.
            if (prefsUtils?.businessCategoryId.equals(AppGlobals.BUSINESS_CATEGORY)) {
                val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
                intent.putExtra("frame", "")
                intent.putExtra("from", "home")
                intent.putExtra("businessId", prefsUtils?.businessId)
                startActivity(intent)
            } else if (prefsUtils?.businessCategoryId.equals(AppGlobals.POLITICAL_CATEGORY)) {
                val intent = Intent(activity, PoliticalUserRegisterActivity::class.java)
                intent.putExtra("businessTypeId", prefsUtils?.businessCategoryId)
                intent.putExtra("from", "home")
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("previousScreen", "Home Screen")
                startActivity(intent)
            } else {
                if (prefsUtils?.businessCategoryId == AppGlobals.OTHER_CATEGORY) {
                    val intent = Intent(requireActivity(), BusinessTypeActivity::class.java)
                    intent.putExtra("from", "home_home")
                    startActivity(intent)
                }
            }
        } else if (prefsUtils?.setupBusinessFlow.equals("9")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("10")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("11")) {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        } else {
            val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
            intent.putExtra("frame", "")
            intent.putExtra("from", "home")
            intent.putExtra("businessId", prefsUtils?.businessId)
            startActivity(intent)
        }
    }


    private fun onExpandClick(applyView: View) {
        // The arrow's rotation records the state: 90 means the frame row is collapsed. Any other
        // value, including a starting rotation of 0, is treated as expanded, so that tap collapses
        // the row. The !! throws if the fragment has no view or the image is missing.
        if (view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation!! == 90f) {
            view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation = 270f
            view?.findViewById<HorizontalScrollView>(R.id.hvFrame)?.visibility = View.VISIBLE;
        } else {
            view?.findViewById<AppCompatImageView>(R.id.imgExpand)?.rotation = 90f
            view?.findViewById<HorizontalScrollView>(R.id.hvFrame)?.visibility = View.GONE;
        }
    }


}

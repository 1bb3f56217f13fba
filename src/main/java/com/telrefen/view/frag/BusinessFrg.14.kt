package com.telrefen.view.frag

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.adapter.BusinessAdapter
import com.telrefen.view.adapter.DailyBonusAdapter
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.DailyBonusDataModel
import com.telrefen.view.model.GiftPackageModel
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics

class BusinessFrg : Fragment() {
    private var sheetViewFrameDemo: View? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var mRunnable: Runnable? = null
    private var mHandler: Handler? = null
    private var prefsUtils: PrefsUtils? = null
    private var businessList: ArrayList<BusinessModel> = ArrayList()
    /**
     * Created directly rather than through a ViewModelProvider, so it lives only as long as this
     * fragment instance.
     */
    private var homeViewModel: HomeViewModel = HomeViewModel()
    private var sizeId = "2"
    private var previousScreen = ""

    // "add" inflates a new dot, any other flag updates the dot at the given index
    fun addIndicator(pos: Int, size: Int, flag: String) {
        if (flag == "add") {
            val inflater = LayoutInflater.from(activity)
            // The parent is passed only to get its layout params; attachToRoot is false because
            // the row is added explicitly below.
            val row =
                inflater.inflate(
                    R.layout.row_dot,
                    sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator),
                    false
                )

            val dot = row.findViewById<AppCompatImageView>(R.id.imgDot)

            // The dot whose pos equals size is drawn active; all others are drawn normal.
            if (pos == size) {
                dot.setBackgroundResource(R.drawable.bg_circle_black_active)
            } else {
                dot.setBackgroundResource(R.drawable.bg_circle_black_normal)
            }
            sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(row)
        } else {
            // In update mode size is the child index within linIndicator. An index with no child
            // gives null, and nothing is changed.
            val row = sheetViewFrameDemo?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.getChildAt(size)
            val dot = row?.findViewById<AppCompatImageView>(R.id.imgDot)

            if (pos == size) {
                dot?.setBackgroundResource(R.drawable.bg_circle_black_active)
            } else {
                dot?.setBackgroundResource(R.drawable.bg_circle_black_normal)
            }
        }
    }


    fun bottomSheetChangeBusinessDialog(activity: Activity) {
        mBottomSheetDialog = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(R.layout.dialog_bottom_change_business, null)
        mBottomSheetDialog!!.setContentView(sheetView)
        // Must follow setContentView, because the behavior belongs to the sheet container that
        // becomes sheetView's parent only then. Called earlier, the parent is null and the cast
        // throws.
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(sheetView.parent as View)
        // Opens fully expanded, so the whole business list shows at once rather than at peek
        // height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // business list
        sheetView.findViewById<RecyclerView>(R.id.rvBusiness).layoutManager = LinearLayoutManager(activity)
        val adapter = BusinessAdapter(activity, this, businessList)
        sheetView.findViewById<RecyclerView>(R.id.rvBusiness).adapter = adapter

        sheetView.findViewById<MaterialButton>(R.id.btnAddBusiness).setOnClickListener {
            val frg = BusinessDetailSubmitFrg()
            // add keeps this fragment underneath, and the back-stack entry lets Back return to it.
            // The bottom sheet is not dismissed here, so it stays open.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.frlMain, frg, "frgBusinessDetailSubmit")
                .addToBackStack("frgBusinessDetailSubmit").commit()
        }
        sheetView.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            mBottomSheetDialog?.cancel()
        }
        mBottomSheetDialog?.show()
    }

    fun bottomSheetCouponCodeSuccess(activity: Activity, giftPackageModel: GiftPackageModel) {
        val dialog_option = BottomSheetDialog(activity)
        val sheetView = activity.layoutInflater.inflate(R.layout.bottom_sheet_coupon_success, null)
        dialog_option.setContentView(sheetView)

        val imgCloseBsCodeSuccess: AppCompatImageView = sheetView.findViewById(R.id.imgCloseBsCodeSuccess)
        val txtGiftTitle: AppCompatTextView = sheetView.findViewById(R.id.txtGiftTitle)
        val txtGiftMessage: AppCompatTextView = sheetView.findViewById(R.id.txtGiftMessage)
        val btnThanks: MaterialButton = sheetView.findViewById(R.id.btnThanks)

        txtGiftTitle.text = giftPackageModel.gift_popup_title
        txtGiftMessage.text = giftPackageModel.gift_popup_description


        btnThanks.setOnClickListener {
            dialog_option.cancel()
        }

        imgCloseBsCodeSuccess.setOnClickListener {
            dialog_option.cancel()
        }


        // Must follow setContentView, for the same reason as in the business sheet.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog_option.show()
    }

    fun changeBiz(businessModel: BusinessModel) {
        val con = activity
        if ("Y" == "Y" && con != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(con)
            val bundle = Bundle()
            bundle.putString("eventCategory", "androidApp")
            bundle.putString("eventAction", "private")
            bundle.putString("eventLabel", "Home_ChangeBusiness")
            bundle.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("Home_ChangeBusiness", bundle)
        }
        mBottomSheetDialog?.dismiss()
        // business_id must not be null, or this throws. An empty id skips the stored-business
        // update, but the analytics event and home reload below still run, using whatever
        // businessId was stored before.
        if (businessModel.business_id?.isNotEmpty()!!) {
            prefsUtils?.isBusinessSubscribe = businessModel.is_subscribe
            prefsUtils?.businessId = businessModel.business_id
            prefsUtils?.businessName = businessModel.business_name
            prefsUtils?.businessLogo = businessModel.business_logo
            prefsUtils?.businessCategoryId = businessModel.business_type_id
            prefsUtils?.businessMainCategoryId = businessModel.main_business_type_id
            prefsUtils?.businessCategory = businessModel.business_type_name
            prefsUtils?.businessUserType = businessModel.user_type
            prefsUtils?.businessFrameId = businessModel.frame_id
            prefsUtils?.businessPackStartDate = businessModel.subscription_start_date
            prefsUtils?.businessPackEndDate = businessModel.subscription_end_date
            prefsUtils?.businessPackName = businessModel.pkg_data.package_name
            prefsUtils?.businessPackDays = businessModel.pkg_data.pack_days
            prefsUtils?.businessPackRemainDays = businessModel.pkg_data.pack_remaining_days
            prefsUtils?.businessPackPrice = businessModel.pkg_data.package_price
            prefsUtils?.businessPackCurrency = businessModel.pkg_data.curr_type
            prefsUtils?.isCustomFrame = businessModel.is_custom_frame
            prefsUtils?.cityName = businessModel.city_name
            prefsUtils?.bs = businessModel.bs
            prefsUtils?.businessAddress = businessModel.address
            prefsUtils?.businessEmail = businessModel.email
            prefsUtils?.businessMobile = businessModel.mobile
            prefsUtils?.businessWebsite = businessModel.website
            // The label is read back from prefsUtils rather than from businessModel, so it shows
            // what was stored. A null stored name throws here.
            if (prefsUtils?.businessName?.isNotEmpty()!!) {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = prefsUtils?.businessName
            } else {
                view?.findViewById<TextView>(R.id.txtBusiness)?.text = resources.getString(R.string.add_business_details)
            }
            manageSelectedBusiness()
            if (mHandler != null) {
                // Drops any pending mRunnable; whenever mHandler is set, mRunnable must be
                // non-null too.
                mHandler?.removeCallbacks(mRunnable!!)
            }
        }
        /************* Analytics Event */
        val firebaseParam = Bundle()
        firebaseParam.putString("screen_name", "Home Screen")
        firebaseParam.putString("previous_screen_name", previousScreen)
        firebaseParam.putString(
            "your_business",
            if (businessModel.business_name?.isNotEmpty()!!) (businessModel.business_name) else "Your Business"
        )
        // When no subscription flag is stored, subscription_status is left out rather than sent as
        // non_subscribed.
        if (!PrefsUtils(requireActivity()).isBusinessSubscribe.isNullOrEmpty())
            firebaseParam.putString(
                "subscription_status", if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y")
                    "subscribed"
                else "non_subscribed"
            )
        firebaseParam.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Variety")
        PrefsUtils(requireActivity()).firebaseId?.let {
            firebaseParam.putString(
                "user_ID",
                it
            )
        }
        AnalyticsHelper().logEvent(
            requireActivity(), "your_business_select",
            firebaseParam
        )
        // Shows the loading shimmer in place of the content while home data reloads.
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
        homeViewModel.getHomeData(
            requireActivity(),
            prefsUtils!!.businessId!!,
            sizeId,
            MainActivity.notificationTrack!!
        )
    }

    fun changeCategory(id: String) {
        // block touches until the category change has been answered
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        homeViewModel
            .requestForChange(
                requireActivity(),
                PrefsUtils(requireActivity()).businessId!!,
                id
            )
            .observe(viewLifecycleOwner, { homeData ->
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                // A null answer only restores touch and leaves the current home data in place.
                if (homeData != null) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    homeViewModel.getHomeData(
                        requireActivity(),
                        PrefsUtils(requireActivity()).businessId!!,
                        sizeId,
                        MainActivity.notificationTrack!!
                    )
                }
            })
    }

    fun dailyBonusDialog(
        dailyBonusData: DailyBonusDataModel,
        subscriptionData: SubscriptionDataModel
    ) {
        // Skips the dialog when the activity is gone or finishing, since showing a window for it
        // would fail.
        if (activity != null && activity?.isFinishing == false) {
            val dialog = Dialog(requireActivity(), R.style.DialogTheme)

            val layoutInflater = LayoutInflater.from(activity)
            val view = layoutInflater.inflate(R.layout.dialog_daily_bonus, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)

            val btnDownloadImage = view.findViewById<MaterialButton>(R.id.btnDownloadImage)
            val txtTitleDailyBonus = view.findViewById<AppCompatTextView>(R.id.txtTitleDailyBonus)
            val txtMessageDailyBonus =
                view.findViewById<AppCompatTextView>(R.id.txtMessageDailyBonus)

            btnDownloadImage.text = dailyBonusData.btn_text
            txtTitleDailyBonus.text = dailyBonusData.title
            txtMessageDailyBonus.text = dailyBonusData.message

            btnDownloadImage.setOnClickListener {
                dialog.cancel()
            }

            val rvDailyBonus = view.findViewById<RecyclerView>(R.id.rvDailyBonus)
            // Bonus items are laid out three per row.
            rvDailyBonus.layoutManager = GridLayoutManager(requireActivity(), 3)
            rvDailyBonus.adapter =
                DailyBonusAdapter(requireActivity(), dailyBonusData.daily_bonus_data)

            // Only "Y" shows the download button and message; any other value, including null,
            // hides both.
            if (dailyBonusData.is_image_download_applicable == "Y") {
                btnDownloadImage.visibility = View.VISIBLE
                txtMessageDailyBonus.visibility = View.VISIBLE
            } else {
                btnDownloadImage.visibility = View.GONE
                txtMessageDailyBonus.visibility = View.GONE
            }

            dialog.show()
            // Tapping anywhere on the content closes the dialog, just like the button.
            view.setOnClickListener {
                dialog.cancel()
            }
            // cancel() also ends in dismiss, so every way of closing the daily bonus leads on to
            // the subscription dialog.
            dialog.setOnDismissListener {
                subscriptionDialog(subscriptionData)
            }

            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.visibility = View.VISIBLE
            // Started after show() so the animation runs while it is visible.
            view.findViewById<LottieAnimationView>(R.id.dailyBonusAnimation)?.playAnimation()
        }
    }
}

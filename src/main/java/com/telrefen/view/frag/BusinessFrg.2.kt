package com.telrefen.view.frag

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AppGlobals
import b0.b.f1.k2
import c.r.a.e.r.d_2
import com.google.gson.JsonObject
import com.telrefen.R
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CitySearchActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.activity.SelectWardActivity
import com.telrefen.view.model.BusinessDataModel
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.model.DailyBonusDataModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import d.c.k.g
import java.util.Locale

// This excerpt shows part of the BusinessFrg fragment. It covers the city and size pickers,
// the home data observers, and the category, festival and daily bonus dialogs and scrolling.
// Members used here but declared elsewhere in the class:
//   private fun findVisibleItemLambda65(frg: BusinessFrg, offset: Float)
//   private fun findVisibleItemLambda67(frg: BusinessFrg, offset: Float)
//   private fun getAnimatedVideosCategories()
//   private fun homeDataObserver()
//   private fun manageSelectedBusiness()
//   private fun manageSubscriptionPopup(subscriptionDataModel: SubscriptionDataModel)
//   fun changeCategory(id: String)
//   fun manageHorizontalScrollFestival(categoryListFestival: ArrayList<HomeImageModel>, layoutManager: LinearLayoutManager)
class BusinessFrg : Fragment() {

    private var lmCatImageRvFestival: LinearLayoutManager? = null

    private var mBottomSheetDialogAddCity: d_2? = null
    private var prefsUtils: PrefsUtils? = null
    private var homeViewModel = HomeViewModel()
    private var businessList: ArrayList<BusinessModel> = ArrayList()
    /**
     * "2" is the same size id that the square card sends, matching the "1:1" default scale.
     */
    private var sizeId = "2"
    private var scale = "1:1"
    private var city: String? = ""
    private var categoryListFestival: ArrayList<HomeImageModel> = ArrayList()
    private var isAllowedBusinessAdd: String? = "N"

    private fun bottomSheetSelectCityLambda55(activity: Activity, view: View) {
        // Outside India the Places autocomplete is used, otherwise the in-app city search
        if (!prefsUtils?.countryIso?.isEmpty()!! && !prefsUtils?.countryIso.equals("IN", true)) {
            // Places is initialised again on every tap, with English results.
            Places.initialize(activity, KeySS.googlePlaceKey(), Locale.ENGLISH)
            // The returned Place carries only these fields.
            val fields =
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
            ).setTypeFilter(TypeFilter.CITIES)
                .setCountries(
                    k2.N0(prefsUtils?.countryIso)
                )
                .setHint("Search City")
                .build(activity)
            // Request code 9090 tells this result apart from the in-app city search, which uses
            // 8080.
            startActivityForResult(
                intent, 9090
            )
            return
        }
        startActivityForResult(Intent(activity, CitySearchActivity::class.java), 8080)
    }

    private fun bottomSheetSelectCityLambda56(view: View) {
        // Does nothing if the city sheet was never created.
        mBottomSheetDialogAddCity?.dismiss()
    }


    private fun bottomSheetSelectSize(activity: Activity, from: String) {
        val bottomSheetWindowLayout = activity.layoutInflater.inflate(
            R.layout.bottom_sheet_select_size, null
        )
        val mBottomSheetDialog = d_2(activity)
        mBottomSheetDialog.setContentView(bottomSheetWindowLayout)
        // The parent only exists after setContentView. Reading it earlier would make the cast
        // fail.
        val parent = bottomSheetWindowLayout.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.N(3)
        // "text" only swaps the preview images. Both cards send the same extras either way.
        if (from == "text") {
            val imgSquare = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgSquare)
            imgSquare.setImageResource(R.drawable.ic_text_square)
            val imgPoster = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgPoster)
            imgPoster.setImageResource(R.drawable.ic_text_poster)
        }
        val cardSquare = bottomSheetWindowLayout.findViewById<CardView>(R.id.cardSquare)
        cardSquare.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val mIntent = Intent(activity, EditCustomTemplateActivity::class.java)
            // catId is "2" for both cards. Only sizeId differs: "2" for the square card, "1" for
            // the poster card.
            mIntent.putExtra("catId", "2")
            mIntent.putExtra("sizeId", "2")
            mIntent.putExtra("templateId", "")
            mIntent.putExtra("previousScreen", "Home Screen")
            mIntent.putExtra("customContent", "Create Your Own")
            requireActivity().startActivity(mIntent)
        }
        val cardPoster = bottomSheetWindowLayout.findViewById<CardView>(R.id.cardPoster)
        cardPoster.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val mIntent = Intent(activity, EditCustomTemplateActivity::class.java)
            mIntent.putExtra("catId", "2")
            mIntent.putExtra("sizeId", "1")
            mIntent.putExtra("templateId", "")
            mIntent.putExtra("previousScreen", "Home Screen")
            mIntent.putExtra("customContent", "Create Your Own")
            requireActivity().startActivity(mIntent)
        }
        val imgClose = bottomSheetWindowLayout.findViewById<AppCompatImageView>(R.id.imgCloseBs)
        imgClose.setOnClickListener { mBottomSheetDialog.dismiss() }
        mBottomSheetDialog.show()
    }


    private fun businessDataObserver() {
        // Null emissions are ignored. Each new list replaces businessList before the selection and
        // both reloads run.
        homeViewModel.getBusinessList(requireActivity()).observe(viewLifecycleOwner) {
            it?.let {
                val businessDataModel =
                    Gson().fromJson(
                        it.toString(),
                        BusinessDataModel::class.java
                    )

                // This overwrites the "N" default and may be null if the response lacks it.
                isAllowedBusinessAdd = businessDataModel.is_allowed_business_add
                AppGlobals.saveBusinessList(businessDataModel.business_list)
                businessList = businessDataModel.business_list

                manageSelectedBusiness()
                getAnimatedVideosCategories()
                homeDataObserver()
            }
        }
    }

    private fun changeCategoryLambda70(response: JsonObject?) {
        // Touch input is restored first, even when the response is null.
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        response?.let {

            // The shimmer stays visible and the main scroll stays hidden until the home data
            // arrives again.
            view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
            view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE

            homeViewModel.getHomeData(
                requireActivity(),
                prefsUtils?.getBusinessId()!!,
                sizeId, MainActivity.notificationTrack!!
            )
        }
    }


    private fun changeSizeOfHome(mSize: String, mScale: String) {
        // Stored before reloading, so later intents built from sizeId and scale, such as the daily
        // bonus one, use the new size.
        sizeId = mSize
        scale = mScale
        // Returns to the top so the new size's content starts in view.
        view?.findViewById<NestedScrollView>(R.id.nsMain)?.scrollTo(0, 0)
        getAnimatedVideosCategories()
        homeDataObserver()
    }

    private fun dailyBonusDialogLambda59(
        dialog: Dialog,
        dailyBonusData: DailyBonusDataModel,
        view: View
    ) {
        dialog.dismiss()
        // Opens the editor with empty content, image and title, using the current scale and size.
        val intent = Intent(activity, CreateImageActivity::class.java)
        intent.putExtra("scale", scale)
        intent.putExtra("catId", dailyBonusData.category_id)
        intent.putExtra("content", "")
        intent.putExtra("imgId", "")
        intent.putExtra("title", "")
        intent.putExtra("from", "daily")
        intent.putExtra("sizeId", sizeId)
        intent.putExtra("previousScreen", "Home Screen")
        activity?.startActivity(intent)
    }

    private fun dailyBonusDialogLambda60(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun dailyBonusDialogLambda61(
        subscriptionData: SubscriptionDataModel,
        dialogInterface: DialogInterface
    ) {
        manageSubscriptionPopup(subscriptionData)
    }


    private fun darkThemeFeedBackObserver(s: String) {
        homeViewModel.setDarkModeFeedback(requireActivity(), s)
    }

    private fun dialogCatSelectionConformationLambda68(dialog: g, view: View) {
        val activity = requireActivity()
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bi = Bundle()
            bi.putString("eventCategory", "androidApp")
            bi.putString("eventAction", "private")
            bi.putString("eventLabel", "home_biz_category_cancel_click")
            bi.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("home_biz_category_cancel_click", bi)
        }
        // The cancel event is logged before the dialog closes.
        dialog.dismiss()
    }

    private fun dialogCatSelectionConformationLambda69(
        dialog: g,
        businessTypeModel: BusinessTypeModel,
        view: View
    ) {

        val activity = requireActivity()
        if ("Y" == "Y" && activity != null) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bi = Bundle()
            bi.putString("eventCategory", "androidApp")
            bi.putString("eventAction", "private")
            bi.putString("eventLabel", "home_biz_category_conform_click")
            bi.putInt("eventValue", 1)
            mFirebaseAnalytics.logEvent("home_biz_category_conform_click", bi)
        }
        dialog.dismiss()
        // Fails on a null id after the dialog has already closed.
        changeCategory(businessTypeModel.id!!)
    }

    private fun dialogSelectWardLambda49(mBottomSheetDialog: Dialog, view: View) {
        // Dismisses only when showing, so a sheet that is already closed is left alone.
        if (mBottomSheetDialog.isShowing) {
            mBottomSheetDialog.dismiss()
        }
        val intent = Intent(activity, SelectWardActivity::class.java)
        intent.putExtra("from", "home")
        // Passes the current city, which may be empty or null.
        intent.putExtra("city", city)
        startActivity(intent)
    }

    private fun findVisibleItem(i: Int, oldScrollY: Int, from: String) {
        // Runs only while scrolling down. An upward or zero scroll does nothing.
        if (i > oldScrollY) {
            // Any missing view makes a `!!` throw, and the catch turns the whole check into a
            // no-op.
            try {
                val bottomNavigationMenu =
                    activity?.findViewById<LinearLayoutCompat>(R.id.linBottomMenu)
                // Space left between the app bar and the bottom menu. For example, a coordinator
                // of 2000 px, an app bar of 300 and a menu of 150 give 1550, so at scroll 400 the
                // y passed on is 1950.
                var visibleSpace =
                    view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! - view?.findViewById<AppBarLayout>(R.id.appbarHome)?.height!! - bottomNavigationMenu?.height!!
                val y = (visibleSpace) + i.toFloat()
                when (from) {
                    "festival" -> {
                        // The festival row measures from the full coordinator height, without
                        // subtracting the app bar or the menu.
                        val festivalY = view?.findViewById<CoordinatorLayout>(R.id.coordinator)?.height!! + i
                        // The post delays the check on the UI thread, so the view may be gone when
                        // it runs. Lambda63 rechecks the adapter for this reason.
                        view?.findViewById<RecyclerView>(R.id.rvFestivals)?.post {
                            findVisibleItemLambda63(this, festivalY)
                        }
                    }
                    "todayFestival" -> {
                        view?.findViewById<RecyclerView>(R.id.rvTodayFestival)?.post {
                            findVisibleItemLambda65(this, y)
                        }
                    }
                    "daily" -> {
                        view?.findViewById<RecyclerView>(R.id.rvCategories)?.post {
                            findVisibleItemLambda67(this, y)
                        }

                    }
                    else -> {}
                }

            } catch (e: Exception) {

            }
        }
    }

    private fun findVisibleItemLambda63(frg: BusinessFrg, y: Int) {
        if (frg.view?.findViewById<RecyclerView>(R.id.rvFestivals)?.adapter != null) {
            try {
                val itemView = frg.view?.findViewById<RecyclerView>(R.id.rvFestivals)
                    ?.findViewHolderForAdapterPosition(0)?.itemView
                // Item height minus 8 dp, rounded down. At density 2.75, 8 dp is (22 + 0.5) → 22
                // px, so a 300 px item gives 278.
                val bottom =
                    itemView?.height!! - ((8 * frg.requireContext().resources.displayMetrics.density) + 0.5f).toInt()
                // The festival scroll starts once y passes the bottom of linMain minus that
                // trimmed item height.
                if (y > frg.view?.findViewById<LinearLayout>(R.id.linMain)?.height!! - (bottom)) {
                    frg.manageHorizontalScrollFestival(
                        frg.categoryListFestival,
                        frg.lmCatImageRvFestival!!
                    )
                }
            } catch (e: Exception) {

            }
        }
    }
}

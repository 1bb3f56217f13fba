package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import c.r.a.f.a.a.a_2
import c.r.a.f.a.a.b
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.db.AppDatabase
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.CategoryDataModel
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.HomeImageModel
import com.telrefen.view.model.TEventModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.libraries.places.widget.Autocomplete

import java.util.ArrayList

class BusinessFrg : Fragment() {

    var appUpdateInfo: a_2? = null
    var appUpdateManager: b? = null
    private var prefsUtils: PrefsUtils? = null
    lateinit var vpPageCallbackDemo: ViewPager2.OnPageChangeCallback
    private var homeViewModel = HomeViewModel()
    private var sizeId = "2"
    private var txtCity: AppCompatTextView? = null
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    var isSkip: Boolean = false
    var wardSetMessage: String? = ""
    var wardSetTitle: String? = ""
    var wardBtnText: String? = ""
    var isWardSet: String? = ""

    private var cityId: String = ""
    private var cityName: String = ""
    private var districtname: String = ""
    private var stateName: String = ""
    private var stateShortName: String = ""
    private var countryName: String = ""
    private var countryShortName: String = ""
    var isShowCityPopup: String? = ""
    var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    private var previousScreen: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        prefsUtils = PrefsUtils(requireActivity())
        return LayoutInflater.from(activity).inflate(R.layout.fragment_business_frg, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null) {
            mHandler?.removeCallbacks(mRunnable!!)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val size = AppDatabase.getInstance(requireActivity())?.notificationDao()?.findByBusinessId(prefsUtils?.businessId!!)!!.size
            if (size > 0) {
                view?.findViewById<RelativeLayout>(R.id.relNtfBase)?.visibility = View.VISIBLE
                view?.findViewById<AppCompatTextView>(R.id.txtNtfCount)?.text = "" + size
            } else {
                view?.findViewById<RelativeLayout>(R.id.relNtfBase)?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        if (activity?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility == View.VISIBLE && AppGlobals.sessionStore.isSpinToWinEnabled) {
            activity?.findViewById<RelativeLayout>(R.id.relSpinToWin)?.visibility = View.GONE
        }
        if(AppGlobals.sessionStore.animatedVideoRefreshFlag=="Y"){
            AppGlobals.sessionStore.animatedVideoRefreshFlag="N"
            getAnimatedVideosCategories()
            homeDataObserver()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatImageView>(R.id.imgCreateEProfile)?.visibility = View.GONE

        view.findViewById<LinearLayout>(R.id.ltPublished)?.visibility = View.GONE

        initViews()
        itemListParameter()
        setupTags()
        onClickView()
        freshChatInit()

        AnalyticsHelper().sendScreen(requireActivity(), "Home Screen")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            567 -> {
                if (resultCode == Activity.RESULT_OK) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    homeViewModel.getHomeData(
                        requireActivity(),
                        prefsUtils?.businessId!!,
                        sizeId,
                        MainActivity.notificationTrack!!
                    )
                }
            }
            888 -> {
                if (resultCode == Activity.RESULT_OK) {
                    view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.visibility = View.VISIBLE
                    view?.findViewById<NestedScrollView>(R.id.nsMain)?.visibility = View.GONE
                    businessDataObserver()
                }
            }
            999 -> {
                if (data?.getStringExtra("paymentStatus") == "Success") {
                    prefsUtils?.isBusinessSubscribe = "Y"
                    businessDataObserver()
                }
            }
            3636 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Nothing is done when this request is cancelled.
                }
            }
            8080 -> {
                if (resultCode == Activity.RESULT_OK && data?.getSerializableExtra("cityModel") != null) {
                    val model = data.getSerializableExtra("cityModel") as CityModel
                    cityId = model.id!!
                    cityName = model.city_name!!
                    districtname = model.district!!
                    stateName = model.state!!
                    countryName = model.country!!
                    countryShortName = model.country_iso!!
                    txtCity?.text = "$cityName, $districtname, $stateName, $countryName"
                    addCity()
                }
            }
            9090 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val placeFromIntent = Autocomplete.getPlaceFromIntent(data)
                        val count = placeFromIntent.addressComponents?.asList()?.size!!
                        for (i in 0 until count) {
                            val component = placeFromIntent.addressComponents?.asList()?.get(i)
                            if (component?.types?.get(0) == "locality") {
                                cityName = component?.name!!
                            }
                            if (component?.types?.get(0) == "administrative_area_level_2") {
                                districtname = component?.name!!
                            }
                            if (component?.types?.get(0) == "administrative_area_level_1") {
                                stateName = component?.name!!
                                stateShortName = component!!.shortName!!
                            }
                            if (component?.types?.get(0) == "country") {
                                countryName = component?.name!!
                                countryShortName = component!!.shortName!!
                            }
                        }
                        txtCity?.text = "$cityName, $districtname, $stateName, $countryName"
                        addCity()
                    }
                } else if (resultCode == 2 && data != null) {
                    Autocomplete.getStatusFromIntent(data).statusMessage?.let { Log.i("TAG", it) }
                }
            }
        }
    }

    private var categoryListFestival = ArrayList<HomeImageModel>()
    private var imageIdList = ArrayList<TEventModel>()
    private var imageIdListFestival = ArrayList<TEventModel>()
    var animatedVideoCategoryList = ArrayList<AnimatedVideoCategory>()

    fun manageHorizontalScroll(
        category: CategoryDataModel, layoutManager: LinearLayoutManager, type: String, flag: String
    ) {
        try {
            val lastVisibleItem=if(flag =="Y") 2 else layoutManager.findLastVisibleItemPosition()
            when (type) {
                "daily" -> {
                    if (category.daily_image.size > lastVisibleItem + 1) {
                        for (i in 0..lastVisibleItem) {
                            val imageId: String = (category.daily_image[i] as HomeImageModel).id
                            val catName: String = category.name
                            val langName: String = (category.daily_image[i] as HomeImageModel).language_name
                            val tEventModel = TEventModel()
                            tEventModel.imageId = imageId
                            tEventModel.catName = catName
                            tEventModel.language = langName
                            if (!imageIdList.contains(tEventModel)) imageIdList.add(tEventModel)
                        }
                    }
                    manageSendEvent(type, "Y")
                }
                "todayFestival" -> {
                    if (category.festival_image.size > lastVisibleItem + 1) {
                        for (i in 0..lastVisibleItem) {
                            val imageId: String = (category.festival_image[i] as HomeImageModel).id
                            val catName: String = category.name
                            val langName: String = (category.festival_image[i] as HomeImageModel).language_name
                            val tEventModel = TEventModel()
                            tEventModel.imageId = imageId
                            tEventModel.catName = catName
                            tEventModel.language = langName
                            if (!imageIdList.contains(tEventModel)) imageIdList.add(tEventModel)
                        }
                    }
                    manageSendEvent(type, "Y")
                }
                "festival" -> {

                }
                else -> {}
            }
        } catch (e: Exception) {
        }
    }

    fun manageHorizontalScrollFestival(
        categoryListFestival: ArrayList<HomeImageModel>, layoutManager: LinearLayoutManager
    ) {
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        if (categoryListFestival.size > lastVisibleItem + 1) {
            for (i in 0..lastVisibleItem) {
                val imageId: String = categoryListFestival[i].id
                val catName: String = categoryListFestival[i].name
                val langName: String = categoryListFestival[i].language_name
                val tEventModel = TEventModel()
                tEventModel.imageId = imageId
                tEventModel.catName = catName
                tEventModel.language = langName
                if (!imageIdListFestival.contains(tEventModel)) imageIdListFestival.add(tEventModel)
            }
            manageSendEventFestival()
        }
    }

    var isAllowedBusinessAdd: String? = "N"

    fun sendItemSelectEvent(type: String, catName: String, imageModel: HomeImageModel) {
        val eventTrack = Bundle()
        eventTrack.putString("item_list_name", "Home Listing")
        eventTrack.putString("user_ID", PrefsUtils(requireActivity()).userId)
        eventTrack.putString("screen_name", "Home Screen")
        eventTrack.putString("previous_screen_name", previousScreen)
        if (type == "festival") eventTrack.putString("content_tag", "UPCOMING_FESTIVAL" + "_" + catName.replace(
            " ", "_"
        ))
        else eventTrack.putString("content_tag", catName.replace(" ", "_"))
        eventTrack.putString("Cat1_Cat2_val_element", "Table Stakes_Table Stakes_Meeting Specifications")
        if (PrefsUtils(requireActivity()).isBusinessSubscribe == "Y") {
            eventTrack.putString("subscription_status", "subscribed")
        } else {
            eventTrack.putString("subscription_status", "non_subscribed")
        }
        val itemList = ArrayList<Bundle>()

        val item = Bundle()
        item.putString("item_id", imageModel.id)
        item.putString("item_name", "${type}_${imageModel.id}")
        if (type == "festival") item.putString(
            "item_category", "UPCOMING_FESTIVAL" + "_" + catName.replace(
                " ", "_"
            )
        )
        else item.putString("item_category", catName.replace(" ", "_"))

        if (imageModel.language_name.isNotEmpty()) item.putString("item_category2", imageModel.language_name)
        item.putString("item_category3", "image")

        itemList.add(item)
        eventTrack.putParcelableArrayList("items", itemList)
        AnalyticsHelper().sendEvent(requireActivity(), eventTrack)
    }

    val vpPageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setCurrentItem(position)
        }
    }
}

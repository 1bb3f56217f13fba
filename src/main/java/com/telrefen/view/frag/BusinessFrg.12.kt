package com.telrefen.view.frag

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals

import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.AnimatedVideoCategory
import com.telrefen.view.model.BusinessTypeModel
import com.telrefen.view.model.HomeDataModel
import com.telrefen.view.model.HomeImageModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson

import java.util.ArrayList

/**
 * Fragment for the business home screen. setData fills every section from one server response.
 * Each section is shown only when its data is present, and hidden with GONE otherwise.
 */
class BusinessFrg : Fragment() {

    private var dailyCategoryAdapter: CategoryAdapter? = null
    private var lmCatImageRvFestival: LinearLayoutManager? = null
    private var prefsUtils: PrefsUtils? = null
    var slideLimit = 0
    private var sizeId: String = "2"
    var scale: String = "1:1"
    private var content: String = ""
    private var isWardSet: String? = ""
    private var wardSetMessage: String? = ""
    private var wardSetTitle: String? = ""
    private var wardBtnText: String? = ""
    private var city: String? = ""
    private var titleAddBusiness: String = ""
    private var descriptionAddBusiness: String = ""
    private var btnTextAddBusiness: String = ""
    private var isShowCityPopup: String? = ""
    private var isShowAfterOneImageDownloadSubscriptionPopup: String = ""
    private var categoryListFestival: ArrayList<HomeImageModel> = ArrayList()
    private var animatedVideoCategoryList: ArrayList<AnimatedVideoCategory> = ArrayList()
    /**
     * Stores the pager's selected page in currentItem whenever a page is selected, whether by a
     * swipe or by code.
     */
    private var vpPageCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@BusinessFrg.currentItem = position
        }
    }


    /**
     * Parses the whole home response with Gson and fills every section in one pass. It must run
     * while the fragment is attached and its view exists. requireActivity() throws when detached,
     * and the `!!` view lookups throw when view is null.
     */
    private fun setData(result: String) {
        val model: HomeDataModel = Gson().fromJson(result, HomeDataModel::class.java)

        AppGlobals.exitPopupText = model.exit_poup_text
        val exitType = model.exit_poup_type
        AppGlobals.exitPopupButtonText = model.exit_poup_btn_txt
        prefsUtils?.newFrameFlow = model.new_frame_flow
        // The `!!` means imgCustom must be present in the current view, or this throws before any
        // later section is filled.
        Glide.with(requireActivity()).load(model.create_your_own_banner).apply(
            RequestOptions.placeholderOf(
                R.color.colorOnBackground
            )
        )
            .into(view?.findViewById<AppCompatImageView>(ViewIds.imgCustom)!!)

        if (model.digital_card_banner.isNotEmpty()) {
            view?.findViewById<MaterialCardView>(ViewIds.cardDigitalCard)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.digital_card_banner).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(ViewIds.imgDigitalCard)!!)
            view?.findViewById<MaterialCardView>(ViewIds.cardDigitalCard)?.setOnClickListener {
            }
        } else
            view?.findViewById<MaterialCardView>(ViewIds.cardDigitalCard)?.visibility = View.GONE


        // banner_image must be non-null: a null value makes `!!` throw, and only an empty string
        // hides the card.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {

            view?.findViewById<MaterialCardView>(ViewIds.cardPromotionBanner)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(ViewIds.imgPromotionBanner)!!)
            view?.findViewById<MaterialCardView>(ViewIds.cardPromotionBanner)
                ?.setOnClickListener {
                }
        } else
            view?.findViewById<MaterialCardView>(ViewIds.cardPromotionBanner)?.visibility = View.GONE


        // The same banner_image also drives this second card, so cardPromotionBanner and
        // cardPromotion are always shown or hidden together.
        if (model.small_promotional_banner.banner_image?.isNotEmpty()!!) {
            view?.findViewById<MaterialCardView>(ViewIds.cardPromotion)?.visibility = View.VISIBLE
            Glide.with(requireActivity()).load(model.small_promotional_banner.banner_image).apply(
                RequestOptions.placeholderOf(
                    R.color.colorOnBackground
                )
            )
                .into(view?.findViewById<AppCompatImageView>(ViewIds.imgPromotion)!!)
            view?.findViewById<MaterialCardView>(ViewIds.cardPromotion)?.setOnClickListener {

            }
        } else
            view?.findViewById<MaterialCardView>(ViewIds.cardPromotion)?.visibility = View.GONE

        AppGlobals.eprofileCreateImage = model.eprofile_create_image
        AppGlobals.eprofileCreateImageSmall = model.eprofile_create_image_small
        AppGlobals.totalRefPoint = model.total_ref_point
        isShowAfterOneImageDownloadSubscriptionPopup =
            model.is_show_after_one_image_download_subscription_popup
        val eProfilePublish = model.eprofile_publish
        // Only the exact value "Y" shows the published profile. Any other value, including an
        // empty string, shows the create prompt instead.
        if (eProfilePublish == "Y") {
            view?.findViewById<AppCompatImageView>(ViewIds.imgCustom)?.post {
             }

            view?.findViewById<AppCompatImageView>(ViewIds.imgCreateEProfile)
                ?.setAnimation(null)
            view?.findViewById<AppCompatImageView>(ViewIds.imgCreateEProfile)?.visibility =
                View.GONE
            view?.findViewById<TextView>(ViewIds.txtWebLink)?.text =model.eprofile_website_url
            view?.findViewById<TextView>( ViewIds.txtPublishedContent)?.text =
                model.eprofile_description
            val pdfURL = model.eprofile_pdf_url
            if (pdfURL.isNotEmpty()) {
                view?.findViewById<AppCompatImageView>(ViewIds.imgDownloadPdf)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<AppCompatImageView>(ViewIds.imgDownloadPdf)?.visibility =
                    View.GONE
            }
            view?.findViewById<AppCompatImageView>(ViewIds.imgDownloadPdf)?.setOnClickListener {}
            view?.findViewById<LinearLayout>( ViewIds.ltPublished)
                ?.setOnClickListener {
                }

            view?.findViewById<TextView>( ViewIds.txtPreview)
                ?.setOnClickListener {
                }

            view?.findViewById<AppCompatImageView>( ViewIds.imgCopy)
                ?.setOnClickListener {}

            view?.findViewById<AppCompatImageView>( ViewIds.imgShareLink)
                ?.setOnClickListener {}
        } else {
            view?.findViewById<AppCompatImageView>(ViewIds.imgCreateEProfile)?.visibility =
                View.VISIBLE
            view?.findViewById<LinearLayout>(ViewIds.ltPublished)?.visibility = View.GONE
            // The bundled drawable shows until the image loads, and the background colour is used
            // if loading fails. When the URL is empty the view keeps whatever image it already
            // has.
            if (model.eprofile_create_image.isNotEmpty()) {
                Glide.with(
                    requireActivity()
                ).load(model.eprofile_create_image_small)
                    .apply(
                        RequestOptions.placeholderOf(R.drawable.img_create_eprofile_new)
                            .error(R.color.colorOnBackground)
                    )
                    .into(view?.findViewById<AppCompatImageView>(ViewIds.imgCreateEProfile)!!)
            }
            val animBounce = AnimationUtils.loadAnimation(requireActivity(), R.anim.bounce_anim_new)
            view?.findViewById<ImageView>( ViewIds.imgCreateEProfile)
                ?.startAnimation(animBounce);
            // Restart the bounce each time it finishes so it loops
            animBounce.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                // Restarts the same Animation object on every end. The loop stops only once view
                // is null or the view no longer holds the animation.
                override fun onAnimationEnd(animation: Animation?) {
                    view?.findViewById<ImageView>(ViewIds.imgCreateEProfile)
                        ?.startAnimation(animation)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }

        content = model.recommended_data.available_data

        // The daily bonus dialog takes precedence. manageSubscriptionPopup is called here only
        // when there are no bonus entries.
        val allData = model.daily_bonus_data
        if (allData.daily_bonus_data.isNotEmpty())
            dailyBonusDialog(allData, model.subscription_data)
        else
            manageSubscriptionPopup(model.subscription_data)

        // subscription_data and is_show_city_popup must both be non-null, or `!!` throws. The
        // value is checked later before the add-business sheet is offered.
        isShowCityPopup = model.subscription_data?.is_show_city_popup!!
        manageTrendingPopup(model.trending_popup_data)
        manageFestivalAnimation(model.festival_animation_data)
        view?.findViewById<ViewPager2>(ViewIds.pagerTrending)?.adapter =
            SliderAdapter(
                requireActivity(),
                this@BusinessFrg,
                model.trending_data,
                sizeId, scale
            )

        // slideLimit is the number of trending pages. The timer starts only when there is at least
        // one page.
        slideLimit = model.trending_data.size
        if (slideLimit > 0) {
            startTimer()
            view?.findViewById<ViewPager2>(ViewIds.pagerTrending)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ViewPager2>(ViewIds.pagerTrending)?.visibility = View.GONE
        }
        view?.findViewById<ViewPager2>(ViewIds.pagerTrending)?.registerOnPageChangeCallback(vpPageCallback)

        if (model.festival_daily_tag_data.isNotEmpty()) {
            view?.findViewById<LinearLayoutCompat>(ViewIds.linFestivalDailyTag)?.visibility = View.VISIBLE
            manageFestivalDailyTag(model.festival_daily_tag_data)
        } else {
            view?.findViewById<LinearLayoutCompat>(ViewIds.linFestivalDailyTag)?.visibility =
                View.GONE
        }

        // offer_type must be non-null, or `!!` throws before the spin section is handled.
        AppGlobals.spinOfferType = model.spin_win_data.offer_type!!
        // The spin banner shows only when is_spin_win is "Y" and spin_status is anything but
        // "completed". Its views are looked up in the host activity, not in this fragment's view.
        if (model.spin_win_data.is_spin_win == "Y" && model.spin_win_data.spin_status != "completed") {
            getActivity()?.findViewById<RelativeLayout>(ViewIds.relSpinToWin)?.visibility =View.VISIBLE
            getActivity()?.findViewById<MaterialTextView>(ViewIds.mtxtSpinToWinTitle)?.text =model.spin_win_data.spin_title
            getActivity()?.findViewById<MaterialTextView>(ViewIds.mtxtSpinToWinDesc)?.text =model.spin_win_data.spin_desc
            getActivity()?.findViewById<LottieAnimationView>(ViewIds.spinToWinIcon)?.playAnimation()
            // spin_img must be non-null; an empty string just skips the image load.
            if (model.spin_win_data.spin_img?.isNotEmpty()!!) {
                AnalyticsHelper().loadImage(requireActivity(), model.spin_win_data.spin_img,getActivity()?.findViewById<AppCompatImageView>(ViewIds.acivSpinToWinIcon))
            }
        } else {
            getActivity()?.findViewById<RelativeLayout>(ViewIds.relSpinToWin)?.visibility =
                View.GONE
        }



        // Only the exact value "free" hides the web profile strip. A null prefsUtils or any other
        // value shows it.
        if (prefsUtils?.businessUserType == "free") {
            view?.findViewById<HorizontalScrollView>(ViewIds.hsvWebProfile)?.visibility =
                View.GONE
        } else {
            view?.findViewById<HorizontalScrollView>(ViewIds.hsvWebProfile)?.visibility =
                View.VISIBLE
        }

        if (model.recommended_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>(ViewIds.ltRecommended)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( ViewIds.txtRecommendedTitle)?.text =
                model.recommended_data.title
            // The background is replaced only for a non-empty URL; otherwise the layout keeps its
            // own background.
            if (model.recommended_data.background_image2 != null && model.recommended_data.background_image2.isNotEmpty()) {
                setLtBackground(
                    model.recommended_data.background_image2,
                    view?.findViewById<ConstraintLayout>( ViewIds.ltRecommended)!!
                )
            }

            view?.findViewById<TextView>(ViewIds.txtViewAllRecommended)?.setOnClickListener {}
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>(ViewIds.rvRecommended)?.setLayoutManager(manager)
            view?.findViewById<RecyclerView>(ViewIds.rvRecommended)?.adapter =
                HomeImageAdapter(
                    this,
                    requireActivity(),
                    model.recommended_data.image,
                    scale,
                    "daily",
                    sizeId, model.recommended_data.title, model.recommended_data.available_data,"","","",
                )
            view?.findViewById<RecyclerView>(ViewIds.rvRecommended)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>(ViewIds.ltRecommended)?.visibility =
                View.GONE

        if (model.size_data.size > 0) {
            view?.findViewById<RecyclerView>(ViewIds.rvSizes)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(ViewIds.rvSizes)
                ?.setLayoutManager(LinearLayoutManager(getActivity()))
            view?.findViewById<RecyclerView>(ViewIds.rvSizes)?.adapter =
                SizeAdapter(this, model.size_data)
            view?.findViewById<RecyclerView>(ViewIds.rvSizes)?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(ViewIds.rvSizes)?.visibility = View.GONE

        if (model.basic_data.size > 0) {
            view?.findViewById<RecyclerView>(ViewIds.rvCategories)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(ViewIds.rvCategories)?.setLayoutManager(
                LinearLayoutManager(getActivity())
            )
            dailyCategoryAdapter = CategoryAdapter(
                this,
                model.basic_data,
                scale,
                sizeId,
                "daily",
                model.animated_video_banner,
                model.animated_video_banner_position,
                model.marketplace_banner_json,
                model.marketplace_banner_position
            )
            view?.findViewById<RecyclerView>(ViewIds.rvCategories)?.adapter = dailyCategoryAdapter

            // animatedVideoCategoryList lives in a field because a new adapter is built on every
            // call. Its items have to be added again each time, and this happens only when the
            // list is non-empty at this point.
            if (animatedVideoCategoryList?.size!! > 0)
                dailyCategoryAdapter?.addAnimatedData(animatedVideoCategoryList)

            view?.findViewById<RecyclerView>(ViewIds.rvCategories)
                ?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>(ViewIds.rvCategories)?.visibility = View.GONE

        if (model.festival_data.size > 0) {
            view?.findViewById<RecyclerView>( ViewIds.rvTodayFestival)?.visibility =
                View.VISIBLE
            view?.findViewById<RecyclerView>( ViewIds.rvTodayFestival)?.setLayoutManager(
                LinearLayoutManager(
                    getActivity()
                )
            )
            view?.findViewById<RecyclerView>( ViewIds.rvTodayFestival)?.adapter =
                CategoryAdapter(
                    this, model.festival_data, scale, sizeId, "todayFestival",
                    model.animated_video_banner,
                    model.animated_video_banner_position, model.marketplace_banner_json,
                    model.marketplace_banner_position
                )
            view?.findViewById<RecyclerView>( ViewIds.rvTodayFestival)?.setHasFixedSize(true)
        } else
            view?.findViewById<RecyclerView>( ViewIds.rvTodayFestival)?.visibility = View.GONE

        if (model.favourite.image.size > 0) {
            view?.findViewById<ConstraintLayout>( ViewIds.ltFavs)?.visibility = View.VISIBLE
            view?.findViewById<TextView>( ViewIds.txtFavsTitle)?.text =
                model.favourite.title

            // The title turns white only when a background image is set; otherwise it keeps the
            // layout's colour.
            if (model.favourite.background_img != null && model.favourite.background_img.isNotEmpty()) {
                view?.findViewById<TextView>( ViewIds.txtFavsTitle)?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.favourite.background_img,
                    view?.findViewById<ConstraintLayout>( ViewIds.ltFavs)!!
                )
            }

            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( ViewIds.rvFavs)?.setLayoutManager(manager)
            view?.findViewById<RecyclerView>( ViewIds.rvFavs)?.adapter = HomeImageAdapter(
                this,
                requireActivity(),
                model.favourite.image,
                scale,
                "favorite",
                sizeId, model.favourite.title,"","","","",
            )
            view?.findViewById<RecyclerView>( ViewIds.rvFavs)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>( ViewIds.ltFavs)?.visibility = View.GONE

        if (model.top_charts_data.image.size > 0) {
            view?.findViewById<ConstraintLayout>( ViewIds.ltTopCharts)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>( ViewIds.txtTopChartsTitle)?.text =
                model.top_charts_data.title
            // Same rule as favourites: white title only when a non-empty background image is
            // applied.
            if (model.top_charts_data.background_img != null && model.top_charts_data.background_img.isNotEmpty()) {
                view?.findViewById<TextView>( ViewIds.txtTopChartsTitle)
                    ?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.top_charts_data.background_img,
                    view?.findViewById<ConstraintLayout>( ViewIds.ltTopCharts)!!
                )
            }
            view?.findViewById<TextView>( ViewIds.txtViewAllTopCharts)
                ?.setOnClickListener {
                }
            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( ViewIds.rvTopCharts)
                ?.setLayoutManager(manager)
            view?.findViewById<RecyclerView>( ViewIds.rvTopCharts)?.adapter =
                HomeImageAdapter(
                    this,
                    requireActivity(),
                    model.top_charts_data.image,
                    scale,
                    "daily", sizeId, model.top_charts_data.title,"","","","",
                )
            view?.findViewById<RecyclerView>( ViewIds.rvTopCharts)?.setHasFixedSize(true)
        } else
            view?.findViewById<ConstraintLayout>( ViewIds.ltTopCharts)?.visibility =
                View.GONE

        if (model.upcoming_festival.upcoming_festival.size > 0) {
            view?.findViewById<ConstraintLayout>(ViewIds.ltFestivals)?.visibility = View.VISIBLE
            view?.findViewById<TextView>( ViewIds.txtFestivalsTitle)?.text =  model.upcoming_festival.title
            if (model.upcoming_festival.background_image2 != null &&  model.upcoming_festival.background_image2.isNotEmpty()) {
                view?.findViewById<TextView>(ViewIds.txtFestivalsTitle)
                    ?.setTextColor(Color.WHITE)
                setLtBackground(
                    model.upcoming_festival.background_image2,
                    view?.findViewById<ConstraintLayout>( ViewIds.ltFestivals)!!
                )
            }

            val manager = LinearLayoutManager(getActivity())
            manager.setOrientation(LinearLayoutManager.HORIZONTAL)
            view?.findViewById<RecyclerView>( ViewIds.rvFestivals)?.setLayoutManager(manager)
            view?.findViewById<RecyclerView>( ViewIds.rvFestivals)?.adapter =
                HomeImageAdapter(
                    this, requireActivity(),
                    model.upcoming_festival.upcoming_festival, scale, "festival", sizeId,
                    model.upcoming_festival.title,"","","","",
                )
            view?.findViewById<RecyclerView>( ViewIds.rvFestivals)?.setHasFixedSize(true)
            // The festival list and its layout manager are kept in fields so the festival scroll
            // position can be handled outside this listener.
            categoryListFestival = model.upcoming_festival.upcoming_festival
            lmCatImageRvFestival = manager
            val layoutManager = manager
            view?.findViewById<RecyclerView>( ViewIds.rvFestivals)
                ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // This fires on every scroll state change (dragging, settling, idle), so one
                    // fling calls manageHorizontalScrollFestival several times. It uses the list
                    // captured from this model, not the field.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        manageHorizontalScrollFestival(
                            model.upcoming_festival.upcoming_festival,
                            layoutManager
                        )
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })

        } else
            view?.findViewById<ConstraintLayout>( ViewIds.ltFestivals)?.visibility =
                View.GONE

        isWardSet = model.is_ward_set
        wardBtnText = model.ward_btn_text
        wardSetMessage = model.ward_set_msg
        wardSetTitle = model.ward_title
        city = model.city_name
        if (isWardSet == "N") {
        }
        titleAddBusiness = model.request_for_custom_frame_title
        descriptionAddBusiness = model.request_for_custom_frame_description
        btnTextAddBusiness = model.request_for_custom_frame_btn_text
        if (model.request_for_custom_frame == "Y") {
            if (showAddBusinessDetailsOneTimePopup()) {
                // The add-business sheet needs three things: request_for_custom_frame is "Y", the
                // one-time check passes, and is_show_city_popup is an empty string. Any other
                // city-popup value, including "N", suppresses it.
                if (isShowCityPopup == "") {
                    bottomSheetAddBusinessDetails(requireActivity())
                }
            }

        }


        // The in-app update runs only for "Y". The flexible flag is passed through as received.
        if (model.isInAppUpdate == "Y")
            manageAppUpdate(model.isInAppUpdateFlexible)

        if (model.is_business_setup == "N") {
            view?.findViewById<MaterialCardView>(ViewIds.linSetupFrame)?.visibility = View.VISIBLE
        } else
            view?.findViewById<MaterialCardView>(ViewIds.linSetupFrame)?.visibility = View.GONE

        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame1,
            view?.findViewById<AppCompatImageView>(ViewIds.imgFrameOne)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame2,
            view?.findViewById<AppCompatImageView>(ViewIds.imgFrameTwo)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame3,
            view?.findViewById<AppCompatImageView>(ViewIds.imgFrameThree)
        )
        AnalyticsHelper().loadImage(
            requireActivity(),
            model.sample_frame_array.frame4,
            view?.findViewById<AppCompatImageView>(ViewIds.imgFrameFour)
        )

        // An empty string leaves the current progress. Otherwise the value must parse as a whole
        // number: "60" gives 60, while "60.5" or any text throws NumberFormatException. SeekBar
        // clamps the result to its range, so "150" shows as the default maximum of 100.
        if(model.business_setup_progress.isNotEmpty())
        view?.findViewById<SeekBar>(ViewIds.seekBarBusinessProgress)?.progress =
            model.business_setup_progress.toInt()
        // The progress bar only displays progress; touches are consumed
        view?.findViewById<SeekBar>( ViewIds.seekBarBusinessProgress)
            ?.setOnTouchListener { v: View?, event: MotionEvent? -> true
        }

        // Either of the two category ids switches the setup card to the personal-details wording.
        // Any other id keeps the layout's text.
        if (prefsUtils?.businessCategoryId == AppGlobals.firstCategoryId ||
            prefsUtils?.businessCategoryId == AppGlobals.secondCategoryId
        ) {
            view?.findViewById<AppCompatTextView>( ViewIds.txtSetupTitle)?.text =
                "Fill your personal details"
            view?.findViewById<MaterialButton>(ViewIds.btnBusinessSetup)?.text ="Setup Your Profile"
        }

        // Runs only after the category adapters above have been attached, so the two lists have
        // items to inspect.
        findVisibleItem(1, 0, "daily")
        findVisibleItem(1, 0, "todayFestival")

        manageVerticalScroll()

        // The "More" entry with id "00" is appended to the parsed list, so it is always the last
        // item. It is added only when the server sent at least one type. Each call parses a fresh
        // model, so only one "More" is added per call.
        if (model.popular_business_type_array.size > 0) {
            val businessTypeModel = BusinessTypeModel()
            businessTypeModel.id = "00"
            businessTypeModel.name = "More"
            model.popular_business_type_array.add(businessTypeModel)
            view?.findViewById<MaterialCardView>(ViewIds.linSetupBusinessCategory)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>( ViewIds.rvHomeBizCategory)?.layoutManager = LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            view?.findViewById<RecyclerView>( ViewIds.rvHomeBizCategory)?.adapter = BizCategoryAdapter(this, model.popular_business_type_array)
        } else
            view?.findViewById<MaterialCardView>(ViewIds.linSetupBusinessCategory)?.visibility = View.GONE

        val giftPackagePopup = model.gift_package_popup

        // isBusinessSubscribe is set to "Y" in prefs before the sheet opens. The flag stays set
        // however the sheet is dismissed.
        if (giftPackagePopup.is_show_gift_popup == "Y") {
            prefsUtils?.isBusinessSubscribe = "Y"
            bottomSheetCouponCodeSuccess(requireActivity(),giftPackagePopup)
        }
    }

}

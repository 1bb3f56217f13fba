package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constants
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.LogoAdapter
import com.telrefen.view.model.DefaultFrameData
import com.telrefen.view.model.DefaultFrameDataNew
import com.telrefen.view.model.FrameDetailsModel
import com.telrefen.view.model.LogoDataModel
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.mlkit.nl.languageid.LanguageIdentification
import java.util.ArrayList

class BusinessSetupFlowActivity : AppCompatActivity() {

    private var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null

    private var prefsUtils: PrefsUtils? = null

    private var businessId = ""

    private var cityId = ""

    private var imagePath = ""

    private var imagePathProduct = ""

    private var businessName = ""

    /**
     * Position codes are "1" left, "2" center, "3" right, matching the clicks in getFrameDetails.
     */
    private var logoPosition = "1"

    private var email = ""

    private var website = ""

    private var address = ""

    private var mobile = ""

    var mobileTwo = ""

    private var frame = ""

    var logoImagePath = ""

    var businessViewModel = BusinessViewModel()

    var businessTypeId = ""

    /**
     * Filled from the selected footers on each first-page response.
     */
    private var selectedFrameIds: ArrayList<String> = ArrayList()

    private var cityName = ""

    private var districtname = ""

    private var stateName = ""

    private var stateShortName = ""

    private var countryName = ""

    private var countryShortName = ""

    /**
     * Null until frame details arrive, then true or false depending on whether a logo path was
     * returned.
     */
    private var isLogoAvailable: Boolean? = null

    private var randNumber = ""

    /**
     * Page numbers are kept as strings and converted only when incrementing.
     */
    private var pageNo = "1"

    private var totalPage = ""

    private var randomImageList: ArrayList<RandomImageModel> = ArrayList()

    private var notificationTrack: String? = ""

    /**
     * Default used until the frame details supply a non-empty logo_height.
     */
    private var logoHeight: Int = 210

    private var isPolitical = ""

    //region Set Design data and handle response
    @SuppressLint("NotifyDataSetChanged")
    private fun handleDesignResponse(response: Any) {
        // This check must run before ltProgress is hidden below. A visible progress layout means
        // this is the first result, so the options grid and the Finish button replace the form;
        // otherwise the form is shown again.
        if (findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.linOption).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE

            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linOption).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE

            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE

        val designSuggestion =
            Gson().fromJson(response.toString(), DefaultFrameData::class.java)
        // An empty frame list skips the default selection and the grid. The random images below
        // are still set up.
        if (designSuggestion.de_frame_data.size > 0) {

            selectFrame(designSuggestion.de_frame_data[0], true, true)
            findViewById<RecyclerView>(R.id.rvOptions).layoutManager =
                GridLayoutManager(
                    this@BusinessSetupFlowActivity,
                    3
                )
            findViewById<RecyclerView>(R.id.rvOptions).setHasFixedSize(true)
            val designSuggestionAdapter =
                DesignSuggestionAdapter(this@BusinessSetupFlowActivity, designSuggestion.de_frame_data)
            findViewById<RecyclerView>(R.id.rvOptions).adapter = designSuggestionAdapter
            designSuggestionAdapter.setDefaultFrame(designSuggestion.de_frame_data[0])
        }

        // The !! throws NullPointerException if the response has no random_cat_img.
        randomImageList = designSuggestion.random_cat_img!!
        setupFrames(randomImageList)
    }
    //endregion

    // region Set Fram Logo Details
    private fun getFrameDetails() {
        // The !! throws if notificationTrack has been set to null.
        businessViewModel.getFrameDetails(this@BusinessSetupFlowActivity, businessId, notificationTrack!!)
            .observe(this@BusinessSetupFlowActivity) { response ->
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

                findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE

                // The raw response is kept in frame as well as parsed.
                frame = response.toString()
                val tempObj =
                    Gson().fromJson(frame, FrameDetailsModel::class.java)

                tempObj.let {
                    // An empty height keeps the current value (210 by default). A non-numeric
                    // value throws NumberFormatException.
                    if (it.logo_height.isNotEmpty()) {
                        logoHeight = it.logo_height.toInt()
                    }
                    // Location fields are replaced only when a city name is present; otherwise the
                    // earlier values and the city label stay.
                    if (it.city_name.isNotEmpty()) {
                        cityId = it.city_id
                        cityName = it.city_name
                        districtname = it.dist_name
                        stateName = it.state_name
                        stateShortName = it.sort_state_name
                        countryName = it.country_name
                        countryShortName = it.sort_country_name
                        findViewById<AppCompatTextView>(R.id.txtCity).text =
                            "$cityName, $districtname, $stateName, $countryName"
                    }
                    imagePath = it.logo
                    // Cleared first so a logo path from an earlier load does not survive.
                    // onLoadCleared clears it again when Glide releases the bitmap.
                    logoImagePath = ""
                    if (imagePath.isNotEmpty()) {
                        isLogoAvailable = true
                        findViewById<AppCompatImageView>(R.id.imgLogo).visibility = View.VISIBLE

                        Glide.with(this@BusinessSetupFlowActivity)
                            .asBitmap()
                            .load(imagePath)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    logoImagePath = ""
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(resource)
                                }
                            })

                        findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Logo"
                        // Photo businesses get "Photo" wording. Either the stored category or the
                        // current business type is enough to trigger it.
                        if (prefsUtils?.businessCategoryId == Constants.photoCategoryId || businessTypeId == Constants.photoCategoryId) {
                            findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Photo"
                        }
                    } else {
                        isLogoAvailable = false
                    }
                    val productImg = it.product_img
                    if (productImg.isNotEmpty()) {
                        imagePathProduct = productImg
                        findViewById<AppCompatImageView>(R.id.imgRemoveProduct).visibility = View.VISIBLE

                        Glide.with(this@BusinessSetupFlowActivity)
                            .load(productImg)
                            .into(findViewById<AppCompatImageView>(R.id.imgAddProduct))
                    }
                    if (it.name.isNotEmpty()) {
                        businessName = it.name
                        findViewById<AppCompatEditText>(R.id.etBusinessName).setText(businessName)
                    }
                    // performClick runs the same handlers as a tap on the position view. A value
                    // outside "1".."3" is stored but selects nothing.
                    if (it.logo_pos.isNotEmpty()) {
                        logoPosition = it.logo_pos
                        when (logoPosition) {
                            "1" -> findViewById<View>(R.id.vLeft).performClick()
                            "2" -> findViewById<View>(R.id.vCenter).performClick()
                            "3" -> findViewById<View>(R.id.vRight).performClick()
                        }
                    }
                    email = it.email
                    findViewById<AppCompatEditText>(R.id.etBusinessEmail).setText(email)
                    mobile = it.mobile

                    // An empty server mobile falls back to the stored login mobile; the !! throws
                    // if that is null.
                    if (mobile.isNotEmpty()) {
                        findViewById<AppCompatEditText>(R.id.etBusinessMobile).setText(mobile)
                    } else {
                        mobile =
                            PrefsUtils(applicationContext).mobile!!
                        findViewById<AppCompatEditText>(R.id.etBusinessMobile).setText(PrefsUtils(applicationContext).mobile)
                    }

                    mobileTwo = it.mobile2
                    findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).setText(mobileTwo)

                    website = it.website
                    findViewById<AppCompatEditText>(R.id.etWebsite).setText(website)
                    address = it.address
                    findViewById<AppCompatEditText>(R.id.etAddress).setText(address)
                }
            }
    }
    //endregion

    //region Detect business name language and update business details
    @SuppressLint("NotifyDataSetChanged")
    private fun getDesigns() {
        findViewById<LinearLayoutCompat>(R.id.linPreview).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.framePreview).visibility = View.VISIBLE

        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(businessName)
            .addOnSuccessListener { languageCode ->
                if (languageCode != "und") {
                    addUpdateBusinessDetails(languageCode)
                } else {
                    addUpdateBusinessDetails("")
                }
            }
            .addOnFailureListener {
                addUpdateBusinessDetails("")
            }
    }
    //endregion

    //region Update data and get design frames
    private var isLoading = false

    @SuppressLint("NotifyDataSetChanged")
    private fun getDesignObserverNew(languageCode: String) {
        val isEmail = if (email.isEmpty()) "N" else "Y"
        // The mobile flag reads the field's current text rather than the stored mobile, so an edit
        // made in the form counts.
        val isMobile = if (findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString().isEmpty()) {
            "N"
        } else {
            "Y"
        }
        val isProduct = if (imagePathProduct.isEmpty()) "N" else "Y"
        val isWebsite = if (website.isEmpty()) "N" else "Y"
        val isAddress = if (address.isEmpty()) "N" else "Y"
        val isMobileTwo = if (mobileTwo.isEmpty()) "N" else "Y"

        // nothing but the name is filled in: save the business directly
        if (isEmail == "N" && isMobile == "N" && isProduct == "N" && isWebsite == "N" && isAddress == "N" && isMobileTwo == "N") {
            addBusiness()
            return
        }

        businessViewModel.getFrameDesignNew(
            this@BusinessSetupFlowActivity,
            businessTypeId,
            randNumber,
            pageNo,
            isEmail,
            isMobile,
            isProduct,
            isWebsite,
            isAddress,
            isMobileTwo,
            businessId
        )
            .observe(this@BusinessSetupFlowActivity) { response ->
                isLoading = false

                val designSuggestion =
                    Gson().fromJson(response.toString(), DefaultFrameDataNew::class.java)
                // The page number reported by the response replaces the local value, including the
                // one advanced by the scroll listener.
                pageNo = designSuggestion.page_no
                totalPage = designSuggestion.total_page
                isPolitical = designSuggestion.is_political

                AnalyticsHelper().trackEvent(this@BusinessSetupFlowActivity, "Business Setup Finish")

                // Only the first page rebuilds the progress state, the random images and the grid;
                // later pages are only appended through addData.
                if (pageNo == "1") {
                    // As in handleDesignResponse, this must run before ltProgress is set to GONE.
                    // Here there is no else branch, so the form visibility is left as is when
                    // progress was not showing.
                    if (findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {
                        findViewById<LinearLayout>(R.id.linOption).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE

                        findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
                    }

                    findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE

                    randomImageList = designSuggestion.random_cat_img!!
                    setupFrames(randomImageList)
                }

                findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.GONE
                // An empty footer list leaves the grid and adapter untouched.
                if (designSuggestion.footer_data.size > 0) {
                    if (pageNo == "1") {//first page default selected

                        // For each footer group whose head is not marked "Y", any similar variant
                        // marked "Y" has its id, images, elements and border copied onto the head,
                        // so the head displays that variant. If several variants are marked "Y",
                        // the last one's fields win but every id is collected. A group with no "Y"
                        // at all adds no id.
                        for (i in designSuggestion.footer_data.indices) {
                            //select default element
                            if (designSuggestion.footer_data[i].is_selected != "Y") {
                                //when another value is selected
                                if (designSuggestion.footer_data[i].similar_footer_data!!.isNotEmpty()) {
                                    // The !! throws if similar_footer_data is null, so the server
                                    // must always send the list, even an empty one.
                                    for (k in 0 until designSuggestion.footer_data[i].similar_footer_data!!.size) {
                                        if (designSuggestion.footer_data[i].similar_footer_data!![k].is_selected == "Y") {
                                            selectedFrameIds.add(
                                                designSuggestion.footer_data[i].similar_footer_data!![k].footer_id
                                            )
                                            designSuggestion.footer_data[i].footer_id =
                                                designSuggestion.footer_data[i].similar_footer_data!![k].footer_id
                                            designSuggestion.footer_data[i].footer_img = designSuggestion.footer_data[i].similar_footer_data!![k].footer_img
                                            designSuggestion.footer_data[i].preview_img = designSuggestion.footer_data[i].similar_footer_data!![k].preview_img
                                            designSuggestion.footer_data[i].footer_element_data = designSuggestion.footer_data[i].similar_footer_data!![k].footer_element_data
                                            designSuggestion.footer_data[i].border_data = designSuggestion.footer_data[i].similar_footer_data!![k].border_data
                                        }
                                    }
                                }
                            } else {
                                //when first value is selected
                                selectedFrameIds.add(designSuggestion.footer_data[i].footer_id)
                            }
                        }

                        // Three-column grid; the scroll listener below reads positions from this
                        // same manager.
                        val linearLayoutManager = GridLayoutManager(
                            this@BusinessSetupFlowActivity,
                            3
                        )
                        findViewById<RecyclerView>(R.id.rvOptions).layoutManager = linearLayoutManager
                        findViewById<RecyclerView>(R.id.rvOptions).setHasFixedSize(true)
                        designSuggestionAdapterNew =
                            DesignSuggestionAdapterNew(this@BusinessSetupFlowActivity, isPolitical)
                        findViewById<RecyclerView>(R.id.rvOptions).adapter = designSuggestionAdapterNew
                        // The first footer group is the default selection, together with the ids
                        // gathered above.
                        designSuggestionAdapterNew?.setDefaultFrame(
                            designSuggestion.footer_data[0],
                            selectedFrameIds
                        )
                        // This listener is attached each time a first page arrives.
                        findViewById<RecyclerView>(R.id.rvOptions).addOnScrollListener(
                            object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                    super.onScrolled(recyclerView, dx, dy)
                                    // request the next page once the last item is visible
                                    if (!isLoading && pageNo != totalPage &&
                                        linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.itemCount - 1
                                    ) {
                                        isLoading = true
                                        findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.VISIBLE
                                        // pageNo is advanced before the request; "1" becomes "2".
                                        // A non-numeric pageNo throws NumberFormatException.
                                        pageNo = (pageNo.toInt() + 1).toString()
                                        businessViewModel.getFrameDesignNew(
                                            this@BusinessSetupFlowActivity,
                                            businessTypeId,
                                            randNumber,
                                            pageNo,
                                            isEmail,
                                            isMobile,
                                            isProduct,
                                            isWebsite,
                                            isAddress,
                                            isMobileTwo,
                                            businessId
                                        )
                                    }
                                }
                            }
                        )
                    }
                    // This runs for every page, including the first, after setDefaultFrame has
                    // been called on the new adapter.
                    designSuggestionAdapterNew?.addData(designSuggestion.footer_data, pageNo)
                }
            }
    }
    //endregion

    //region Handle logo response
    private fun handleLogoResponse(
        pbLogoSuggestion: ProgressBar,
        rvLogo: RecyclerView,
        isGoNext: String,
        response: Any?
    ) {
        // Progress is hidden even when the response is null.
        pbLogoSuggestion.visibility = View.GONE
        // A null response leaves the logo list as it was.
        response?.let {
            val logoSuggestion = Gson().fromJson(it.toString(), LogoDataModel::class.java)

            // Logo suggestions are shown in two columns.
            rvLogo.layoutManager =
                GridLayoutManager(applicationContext, 2)
            // isGoNext is passed unchanged to the adapter.
            rvLogo.adapter = LogoAdapter(this@BusinessSetupFlowActivity, logoSuggestion.logo_data, isGoNext)
        }
    }
    //endregion
}

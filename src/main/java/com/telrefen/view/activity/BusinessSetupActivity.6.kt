package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.ViewIds
import com.telrefen.common.AnalyticsHelper as ActivityHelper
import com.telrefen.common.FrgChangeListener
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.LogoModelTemp
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.mlkit.nl.languageid.LanguageIdentification
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class BusinessSetupActivity : AppCompatActivity() {
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    var isLoadThirdPage: Boolean = false
    var businessName: String = ""
    var mobile: String = ""
    var email: String = "" //customer's email address
    var website: String = ""
    var logoPosition: String = ""
    var prefsUtils: PrefsUtils? = null
    var logoHeight = 250
    var cardSize = 0
    var isLogoAvailable: Boolean? = null
    var logoId: String? = ""
    var businessId: String = ""
    var isRemoveLogoBg: String = "1"
    var address: String = "" // address of the business
    var logoList: ArrayList<LogoModel> = ArrayList()
    var logoListTemp: ArrayList<LogoModelTemp> = ArrayList()
    var imagePath: String = ""
    var currentCount: Int = 0
    var zoomTypeNew: String = ""
    var tempPath: String = ""
    var cityId: String = ""
    var cityName: String = ""
    var districtname: String = ""
    var stateName: String = ""
    var stateShortName: String = ""
    var countryName: String = ""
    var countryShortName: String = ""
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {}
    /**
     * Runs finishAffinity() on any uncaught exception, which closes every activity in this task
     * instead of showing the crash dialog.
     */
    private val handleAppCrash: Thread.UncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, _ -> finishAffinity() }
    private var businessViewModel = BusinessViewModel()
    var removeLogoBitmap: Bitmap? = null
    var scaledBitmapSelected: Bitmap? = null
    var logoHeightNew: Int = 0
    var logoWidthNew: Int = 0
    var isSelectedLogoOriginal: String = "Y"
    var logoImagePath: String = ""
    var isLogoSelect: Boolean? = null
    var mBSLogoDialog: BottomSheetDialog? = null
    var logoPagerAdapter: LogoPagerAdapter? = null
    var frgListener: FrgChangeListener? = null
    var frgListenerLogo: FrgChangeListener? = null
    var frgListenerNext: FrgChangeListener? = null
    var imgZoomIn: AppCompatImageView? = null
    var imgZoomOut: AppCompatImageView? = null

    fun addBusinessSetupFlowNineObserver() {
        findViewById<MaterialButton>(ViewIds.btnSubmit).visibility = View.GONE
        findViewById<ProgressBar>(ViewIds.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request runs
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        businessViewModel.addBusinessDetailsFlowFive(this,businessId,businessName,mobile).observe(this){result ->
            if (result is BusinessFlowResult.FirstBusinessPageResult) {
                // A businessId of "0" means the business was not saved; the submit button is
                // restored and nothing is stored.
                if (result.businessId!="0"){
                    businessId = result.businessId.toString()
                    prefsUtils?.businessId = result.businessId.toString()
                    if (!result.business_folder_id.isNullOrEmpty()){
                        // Only a non-empty folder id overwrites the stored one, so an earlier
                        // value is kept when the result has none.
                        prefsUtils?.businessFolderId = result.business_folder_id.toString()
                    }
                    prefsUtils?.whatsappNumber = result.whatsappNo.toString()
                    prefsUtils?.businessName = result.businessNameTitle.toString()
                    // A null or empty position falls back to "tl".
                    logoPosition = if(result.logoPosition.isNullOrEmpty()){
                        "tl"
                    } else{
                        result.logoPosition.toString()
                    }
                    email = result.email.toString()
                    website = result.website.toString()
                    address = result.address.toString()
                    isRemoveLogoBg = result.isRemoveLogoBg.toString()

                    //if logo file download
                    if (!result.logo.equals("")){
                        logoId = result.logoId.toString()
                        prefsUtils?.businessLogo = result.logo
                        prefsUtils?.logoId = logoId

                        // Fills the {FOLDER_ID} and {IMAGE_NAME} placeholders; the !! calls throw
                        // if prefsUtils or either stored value is null.
                        logoImagePath = AppConfig.uploadImage
                            ?.replace("{FOLDER_ID}", prefsUtils?.businessFolderId!!)
                            ?.replace("{IMAGE_NAME}", prefsUtils?.businessLogo!!).toString()

                        //logoList
                        logoList= ArrayList()
                        // Order matters: index 0 is the current logo, index 1 is the select-logo
                        // tile, then one entry per suggestion. 8 is the value of View.GONE.
                        logoList.add(LogoModel(logoId,"",8,logoImagePath))
                        logoList.add(LogoModel("","",8,"R.drawable.imgselectlogo",true))
                        logoListTemp= ArrayList()
                        result.dataList?.forEach {
                            logoListTemp.add(LogoModelTemp(it.logo_path,it.logo_id))
                            logoList.add(LogoModel(it.logo_id,"",8,it.logo_path))
                        }

                        // logoSize arrives as a string and is halved, e.g. "500" gives 250; null
                        // throws, and a non-numeric string throws NumberFormatException.
                        logoHeight = result.logoSize?.toInt()!!/2
                        cardSize = result.cardSize?.toInt()!!

                    }else{
                        logoId = null
                        // With no logo, cardSize is fixed at 2 and the select-logo tile is the
                        // first, visible entry.
                        cardSize = 2
                        logoList= ArrayList()
                        logoList.add(LogoModel("","",View.VISIBLE,"R.drawable.imgselectlogo"))
                        logoListTemp= ArrayList()
                        result.dataList?.forEach {
                            logoListTemp.add(LogoModelTemp(it.logo_path,it.logo_id))
                            logoList.add(LogoModel(it.logo_id,"",8,it.logo_path))
                        }
                    }

                    businessPage(false)
                    manageOfflineDelete("business",null)
                    shortToast(resources.getString(R.string.business_detail_add_message))
                }else{
                    findViewById<MaterialButton>(ViewIds.btnSubmit).visibility = View.VISIBLE
                    findViewById<ProgressBar>(ViewIds.pbSubmit)?.visibility = View.GONE
                    shortToast(resources.getString(R.string.business_detail_fail_message))
                }
            } else if (result is BusinessFlowResult.BusinessFlowError) {
                findViewById<MaterialButton>(ViewIds.btnSubmit).visibility = View.VISIBLE
                findViewById<ProgressBar>(ViewIds.pbSubmit)?.visibility = View.GONE
                val message = result.error
                // An empty error message shows the business-exists text instead.
                shortToast(if (message!="") message else resources.getString(R.string.business_exist_message))
            }
            else {
                // Loading
                findViewById<MaterialButton>(ViewIds.btnSubmit).isEnabled = false
                findViewById<MaterialButton>(ViewIds.btnSubmit).visibility = View.GONE
                findViewById<ProgressBar>(ViewIds.pbSubmit)?.visibility = View.VISIBLE
            }
            // Runs after every emission, loading included, so touches stay blocked only until the
            // first result arrives.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    fun addBusinessSetupFlowSevenObserver() {
        // Sends the same extras as the other flow; logoId may be null, and isRemoveLogoBg travels
        // under the key "isRemoveBg".
        val intnt = Intent(this, FrameSelectionActivity::class.java)
            .putExtra("businessName",businessName)
            .putExtra("mobile",mobile)
            .putExtra("businessId",businessId)
            .putExtra("logoHeight",logoHeight)
            .putExtra("cardSize",cardSize)
            .putExtra("logoPosition",logoPosition)
            .putExtra("imagePath",imagePath)
            .putExtra("logoImagePath",logoImagePath)
            .putExtra("email",email)
            .putExtra("website",website)
            .putExtra("address",address)
            .putExtra("logoId",logoId)
            .putExtra("isRemoveBg",isRemoveLogoBg)
        startActivity(intnt)
    }

    fun addBusinessSetupFlowTanObserver() {
        val intnt = Intent(this, FrameSelectionActivity::class.java)
            .putExtra("businessName",businessName)
            .putExtra("mobile",mobile)
            .putExtra("businessId",businessId)
            .putExtra("logoHeight",logoHeight)
            .putExtra("cardSize",cardSize)
            .putExtra("logoPosition",logoPosition)
            .putExtra("imagePath",imagePath)
            .putExtra("logoImagePath",logoImagePath)
            .putExtra("email",email)
            .putExtra("website",website)
            .putExtra("address",address)
            .putExtra("logoId",logoId)
            .putExtra("isRemoveBg",isRemoveLogoBg)
        startActivity(intnt)
    }

    fun dialogBottomLogoSuggestion(isGoNext: String) {
        mBSLogoDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        // Opens the sheet fully expanded instead of at its peek height.
        BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED

        val layoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen height minus 200dp, rounded. For example, at density 2.0 on a 1920px screen: 1920
        // - 400 = 1520px.
        val height = (displayMetrics.heightPixels - (200 * resources.displayMetrics.density + 0.5f).toInt())
        layoutParams.height = height
        val imgClose = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogoSuggestion = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!
        // ML Kit picks the language of the business name; on failure "en" is used so suggestions
        // still load.
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(businessName)
            .addOnSuccessListener { languageCode ->
                languageLogo(
                    rvLogoSuggestion,
                    languageCode,
                    businessName,
                    pbLogoSuggestion
                )
            }
            .addOnFailureListener {
                languageLogo(
                    rvLogoSuggestion,
                    "en",
                    businessName,
                    pbLogoSuggestion
                )
            }

        imgClose.setOnClickListener {
            // Both branches drop the first entry, so the list must not be empty or removeAt(0)
            // throws.
            if (isLogoAvailable==null) {
                logoList.removeAt(0)
                isLogoAvailable = null
            }
            else {
                logoList.removeAt(0)
                logoId = ""
            }
            isLogoSelect = null
            logoPagerAdapter = LogoPagerAdapter(this, logoList, imagePath, null, null)
            findViewById<ViewPager2>(ViewIds.pagerLogo).adapter = logoPagerAdapter
            mBSLogoDialog?.dismiss()
        }
        // Shows the sheet only if it is not already on screen.
        if (!mBSLogoDialog?.isShowing!!) mBSLogoDialog?.show()
    }

    private fun languageLogo(
        rvLogoSuggestion: RecyclerView,
        languageCode: String,
        businessName: String,
        pbLogoSuggestion: ProgressBar
    ) {
        // Only the listed Indian language codes are kept. Anything else, including ML Kit's "und"
        // for an undetermined language, is searched as "en". Only the first word of the name is
        // sent.
        when (languageCode) {
            "bn", "gu", "hi", "kn", "ml", "mr", "ne", "pa", "sa", "ta", "or", "te" -> {
                logoSuggestion(
                    businessName.getFirstWord(),
                    rvLogoSuggestion,
                    languageCode,
                    pbLogoSuggestion
                )
            }
            else -> logoSuggestion(
                businessName.getFirstWord(),
                rvLogoSuggestion,
                "en",
                pbLogoSuggestion
            )
        }
    }

    private fun logoSuggestion(
        businessName: String,
        view: RecyclerView,
        languageCode: String,
        pbLogoSuggestion: ProgressBar
    ) {
        view.showShimmer()
        // The second argument is true when the app language matches the code chosen above.
        businessViewModel.getSearchLogoSuggestion(businessName, (AppConfig.language==languageCode)).observe(this){result ->
            if (result is BusinessViewResult.LogoSuggestionResult){
                val logoSuggestions = result.logoSuggestions
                if (logoSuggestions.isNotEmpty() && logoSuggestions.size>0) {
                    view.visibility = View.VISIBLE
                    view.removeShimmer()
                    val logoSuggestionAdapter = LogoSuggestionAdapter(this,logoSuggestions)

                    OverScrollDecoratorHelper.setUpOverScroll(view,
                        OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
                    view.adapter = logoSuggestionAdapter
                    logoSuggestionAdapter.setOnItemClickListener(object : LogoSuggestionAdapter.OnItemClickListener {
                        override fun downloadLogoImg(logoImg: LogoSuggestionModel.Darray) {
                            pbLogoSuggestion.visibility   =  View.VISIBLE
                            // A detached View only carries the business name as its tag into
                            // downloadLogo.
                            val view =  View(applicationContext)
                            view.tag = businessName
                            downloadLogo(view, false)
                            // Glide is given the application context, so the load is not tied to
                            // this activity's lifecycle. The bitmap itself is never used: a
                            // successful load only leads to the URL being passed to the cropper.
                            // The progress bar is hidden here only on failure.
                            Glide.with(applicationContext).asBitmap().load(logoImg.image).into(object :
                                CustomTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    pbLogoSuggestion.visibility  =  View.GONE
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val d = mBSLogoDialog
                                    if (d?.isShowing == true){
                                        d.dismiss()
                                    }
                                    val link = Uri.parse(logoImg.image) ?: return
                                    val cropImageOptions = CropImageOptions()
                                    // Gallery and camera are turned off, so the cropper works only
                                    // on the given URI.
                                    cropImageOptions.imageSourceIncludeGallery = false
                                    cropImageOptions.imageSourceIncludeCamera = false

                                    cropImageProfile?.launch(CropImageContractOptions(uri = link,cropImageOptions = cropImageOptions))
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}

                            })
                        }
                    })
                } else{
                    view.visibility = View.GONE
                    // When there are no suggestions and the list has more than one entry, a first
                    // entry that carries an id or an image is dropped before the pager is rebuilt.
                    if (logoList.size>1) { if (logoList[0].logo_id.isNotEmpty() || logoList[0].logo_img.isNotEmpty()) logoList.removeAt(0) else logoList.add(0,logoList.removeAt(0)) }
                    logoPagerAdapter = LogoPagerAdapter(this, logoList,imagePath,null,null)
                    findViewById<ViewPager2>(ViewIds.pagerLogo).adapter = logoPagerAdapter
                }
            }
        }
    }

    fun manageZoomIn(imgZoomIn: AppCompatImageView?, imgZoomOut: AppCompatImageView?) {
        // Records the zoom direction and the two buttons, resets logoImagePath to tempPath, then
        // redraws every page of the pager.
        zoomTypeNew = "zoomin"
        this.imgZoomIn = imgZoomIn
        this.imgZoomOut = imgZoomOut
        logoImagePath = tempPath
        logoPagerAdapter?.notifyDataSetChanged()
    }

    fun manageZoomOut(imgZoomIn: AppCompatImageView?, imgZoomOut: AppCompatImageView?) {
        // Same steps as manageZoomIn, with the direction set to "zoomout".
        zoomTypeNew = "zoomout"
        this.imgZoomIn = imgZoomIn
        this.imgZoomOut = imgZoomOut
        logoImagePath = tempPath
        logoPagerAdapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Back handling depends on the stored setup flow. Flows "7", "8" and "11" step from page 1
        // back to page 0; any other page leaves the screen.
        when (prefsUtils?.setupBusinessFlow) {
            "7", "8", "11" -> {
                val pager = ViewIds.pager
                if (findViewById<ViewPager2>(pager).currentItem == 1) {
                    findViewById<ViewPager2>(pager).currentItem = 0
                    findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 1
                } else {
                    super.onBackPressed()
                }
            }
            "12" -> {
                val pager = ViewIds.pager
                if (findViewById<ViewPager2>(pager).currentItem == 1) {
                    findViewById<ViewPager2>(pager).currentItem = 0
                    val btnSubmit = ViewIds.btnSubmit
                    findViewById<MaterialButton>(btnSubmit).tag = 1
                    findViewById<MaterialButton>(btnSubmit).visibility = View.VISIBLE
                    findViewById<ViewPager2>(ViewIds.pagerLogo).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.linMobileCard).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.txtTitle).text = "Claim your free posts today!!"
                } else if (findViewById<ViewPager2>(pager).currentItem == 2) {
                    // The tag is compared with the String "2", so an Int tag of 2 does not match.
                    // When it does match, back on page 2 does nothing.
                    if (findViewById<AppCompatTextView>(ViewIds.txtFinish).tag != "2") {
                        findViewById<ViewPager2>(pager).currentItem = 1
                        findViewById<MaterialButton>(ViewIds.btnSubmit).tag = 2
                        // The pager is rebuilt with an empty image path, so no picked image is
                        // passed back on the return to page 1.
                        logoPagerAdapter = LogoPagerAdapter(this, logoList, "", null, null)
                        findViewById<ViewPager2>(ViewIds.pagerLogo).adapter = logoPagerAdapter
                    }
                } else {
                    super.onBackPressed()
                }
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_setup)
        // This replaces the process-wide default handler, so exceptions on any thread end up in
        // handleAppCrash, not only those on this screen.
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash)
        ActivityHelper().attach(this)
        initViews()
        onClickViews()
        setCardSize()
    }

    /**
     * Clears the picked image and zoom state, copies each logo image from logoListTemp at the same
     * index, rebuilds the pager, hides the upload progress and lets touches through again.
     */
    fun removeLogo() {
        removeLogoBitmap = null
        imagePath = ""
        for (i in logoList.indices) {
            logoList[i].logo_id = logoList[i].logo_id
            logoList[i].logo_img = logoListTemp[i].logo_img
        }
        zoomTypeNew = ""
        imgZoomIn = null
        imgZoomOut = null
        logoPagerAdapter = LogoPagerAdapter(this, logoList, imagePath, null,null)
        findViewById<ViewPager2>(ViewIds.pagerLogo).adapter = logoPagerAdapter
        findViewById<ProgressBar>(ViewIds.pbLogoUpload)?.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}

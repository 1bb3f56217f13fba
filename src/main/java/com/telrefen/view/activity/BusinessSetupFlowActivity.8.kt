package com.telrefen.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AppGlobals
import c.k.a.n
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrameNew
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.telrefen.view.viewmodel.PartnerProgramViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl

/**
 * Holds the business details collected across the setup screens. Several flags, such as isFromEdit
 * and isProductImageDelete, are "Y"/"N"-style strings rather than Booleans.
 */
class BusinessSetupFlowActivity : AppCompatActivity() {

   var countryName: String = ""
    var countryShortName: String = ""
    var businessName = ""
   var businessTypeId = ""
    var businessId = ""
    var cityId = ""
   var isFromEdit = "N"
    var previousScreen: String = ""
    var subCategoryId: String? = ""
    var from: String = ""
    var imagePath: String = ""
    var imagePathProduct: String = ""
    var address: String = ""
    var email: String = ""
   var logoPosition: String = "1"
    var website: String = ""

    var randomImageList: ArrayList<RandomImageModel> = ArrayList()
    var imageType: String = "logo"

    private var catId = ""
    var content = ""
   private var scale = "1:1"
    private var sizeId = ""

    var isPolitical = ""
    var finalSelectedFrames: ArrayList<FinalSelectedFrame> = ArrayList()
    var finalSelectedFrameId: String = ""

    private var businessViewModel = BusinessViewModel()
    var customTemplateViewModel = CustomTemplateViewModel()
    var partnerProgramViewModel = PartnerProgramViewModel()

    private var title = ""
    private var imgId = ""

    var notificationTrack: String? = ""
    var currentImage = 0
    var cardSize: Int = 0

    //Dialog Logo,Product Suggestion
   var dpWidth: Float = 0f
   var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
   var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null

    val isColorFromLogo: String = ""
    var mobileTwo = ""

    var removeLogoBitmap: Bitmap? = null

    private var selectedFrameIds: ArrayList<String> = ArrayList()

    var cropImageProfile: d.b.h.c<n>? = null
    var mBSLogoDialog: c.r.a.e.r.d? = null
    var prefsUtils: PrefsUtils? = null
    var webview: WebView? = null
   var randNumber = ""
    var pageNo = "1"
    var totalPage: String = ""
    var isProductImageDelete: String = "N"
   var screenState = 1
   var logoId: String? = ""
    var isLogoAvailable: Boolean? = false
    var isLastPage = false
    var isLogoSelect: Boolean? = false
    var isLoading = false

    var cityName = ""
    var districtname = ""
    var stateName = ""
    var stateShortName = ""
    var logoWidthNew: Int = 0
    var logoHeightNew: Int = 0
    var logoHeight = 210

    var similarFrame: ArrayList<DefaultFrameNew> = ArrayList()
    var similarFrameCount = 0

    /**
     * Closes the dialog first, then leaves the screen as if back were pressed.
     */
    private fun onTransparentLogoErrorConfirmed(di: DialogInterface, which: Int) {
        di.dismiss()
        onBackPressed()
    }

    fun addBusinessObserver(businessNameLang: String) {
        var selectedFrame = ""
        // Joins the selected frame ids with commas and no trailing separator, so ["12","15","20"]
        // gives "12,15,20" and an empty list sends "".
        for (i in selectedFrameIds.indices) {
            selectedFrame += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1)
                selectedFrame += ","
        }
        // Swaps the finish label for a spinner while the request runs. Nothing here swaps them
        // back, so that is left to the result handler.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        // The arguments are positional. The five empty strings and the trailing values must keep
        // this order to line up with the view model's parameters.
        businessViewModel.addBusiness(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "#3552AF",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            cityId,
            selectedFrame,
            cityName,
            districtname,
            stateName,
            stateShortName,
            countryName,
            countryShortName,
            logoId!!,
            "", "", "", "", "", mobileTwo, imagePathProduct, isProductImageDelete, businessNameLang,logoHeight.toString()
        ).observe(this){ m1 ->
            onAddBusinessResult(m1)
        }
    }

    /**
     * Sends the same fields as addBusinessObserver. Only the view-model call and the handler that
     * receives the result differ.
     */
    fun addBusinessObserverNew(businessNameLang: String) {
        var selectedFrame = ""
        for (i in selectedFrameIds.indices) {
            selectedFrame += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1)
                selectedFrame += ","
        }
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        businessViewModel.addBusinessAndSaveFrame(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "#3552AF",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            cityId,
            selectedFrame,
            cityName,
            districtname,
            stateName,
            stateShortName,
            countryName,
            countryShortName,
            logoId!!,
            "", "", "", "", "", mobileTwo, imagePathProduct, isProductImageDelete, businessNameLang,logoHeight.toString()
        ).observe(this){ m1 ->
            onAddBusinessAndSaveFrameResult(m1)
        }
    }

    fun dialogBottomLogoSugggestion(isGoNext: String) {
        // Each call builds a new dialog and replaces the one held in mBSLogoDialog.
        mBSLogoDialog = c.r.a.e.r.d(this)
        val view: View = this.layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        // The sheet's behavior is read from the parent that setContentView gives the view, so this
        // must follow that call. BottomSheetBehavior.from throws if that parent carries no
        // bottom-sheet behavior.
        val bottomSheetBehavior: com.google.android.material.bottomsheet.BottomSheetBehavior<*> =
            com.google.android.material.bottomsheet.BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.N(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
        val params: ViewGroup.LayoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        // Keeps the sheet 200dp short of the full screen height, rounded to whole pixels. At
        // density 2.75 that is 200 × 2.75 + 0.5 = 550.5, so 550px; on a 2400px-high display the
        // sheet gets 1850px.
        val maxHeight = height - (50 * 4 * resources.displayMetrics.density + 0.5f).toInt()
        params.height = maxHeight
        // The inflated layout must contain imgClose, pbLogoSuggestion and rvLogo. A missing id
        // throws on these non-null assertions.
        val imgClose: ImageView = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion: ProgressBar = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogo: RecyclerView = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!

        (c.r.b.a.c.O() as LanguageIdentifierImpl).s(businessName)
            .addOnSuccessListener { s1 ->
                onLanguageIdentified(pbLogoSuggestion, rvLogo, isGoNext, s1)
            }.addOnFailureListener { exception ->
                onLanguageIdentificationFailed(pbLogoSuggestion, rvLogo, isGoNext, exception)
            }

        imgClose.setOnClickListener { v -> onLogoDialogCloseClicked(v) }
        // Guards against calling show() on a dialog that is already on screen.
        if (!mBSLogoDialog?.isShowing!!)
            mBSLogoDialog?.show()
    }

    fun getDefaultFrameJSON() {
        // pageNo starts at "1" and is sent as a string along with randNumber.
        businessViewModel.getDefaultFrameJSON(this, businessId, pageNo, randNumber).observe(this) { m1 ->
            onDefaultFrameJsonResult(m1)
        }
    }

    fun getDesignObserver(businessNameLang: String) {
        businessViewModel.getFrameDesigns(
            this,
            businessId,
            businessTypeId,
            businessName,
            imagePath,
            logoPosition,
            "",
            email,
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString(),
            website,
            address,
            logoId!!,
            imagePathProduct,
            mobileTwo,
            businessNameLang,
            isProductImageDelete,
            logoHeight.toString()
        ).observe(this) { m1 ->
            onFrameDesignsResult(m1)
        }
    }

    fun getLogoFromName(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, detectedLan: String) {
        businessViewModel.getLogoFromName(this, businessName, detectedLan, businessId, businessTypeId).observe(this) { m1 ->
            onLogoFromNameResult(pbLogoSuggestion, rvLogo, isGoNext, m1)
        }
    }

    /**
     * Chooses the next screen from the value of from. Any value not matched below falls through to
     * CreateImageActivity, and that branch passes from on.
     */
    fun gotoNext() {

        if (from == "customImageText") {
            val intent = Intent(this, EditCustomTemplateActivity::class.java)
            intent.putExtra("catId", catId)
            intent.putExtra("scale", scale)
            intent.putExtra("sizeId", sizeId)
            intent.putExtra("templateId", "")
            intent.putExtra("previousScreen", "Business Details")
            intent.putExtra("customContent", "Create Your Own")
            startActivity(intent)
            finish()
        } else if (from == "customText") {
            val intent = Intent(this, EditCustomTemplateActivity::class.java)
            intent.putExtra("catId", catId)
            intent.putExtra("scale", scale)
            intent.putExtra("sizeId", sizeId)
            intent.putExtra("templateId", "")
            intent.putExtra("previousScreen", "Business Details")
            intent.putExtra("customContent", "Create Your Own")
            startActivity(intent)
            finish()
        } else if (from == "customVideo") {
            // The video editor always receives a 1:1 scale and sizeId "2", whatever scale and
            // sizeId hold.
            val intent = Intent(this, CustomCreateVideoActivity::class.java)
            intent.putExtra("scale", "1:1")
            intent.putExtra("sizeId", "2")
            startActivity(intent)
            finish()
        } else if (from == "customTemplate") {
            val intent = Intent(this, CustomTemplateActivity::class.java)
            intent.putExtra("customTemplateCatId", catId)
            intent.putExtra("catName", title)
            intent.putExtra("scale", scale)
            intent.putExtra("sizeId", sizeId)
            intent.putExtra("imageId", "")
            intent.putExtra("previousScreen", "Business Details")

            startActivity(intent)
            finish()
        } else if (from == "business" || from == "home_add_business") {
            // No local intent exists in this branch, so the Activity's launching intent is what
            // goes back to the caller with RESULT_OK.
            setResult(RESULT_OK, intent)
            finish()
        } else if (from == "eProfile") {
            val intent = Intent(this, WebProfileActivity::class.java)
            intent.putExtra("previousScreen", "Business Setup Finish")
            startActivity(intent)
            finish()

        } else if (from == "pushNotification" || from == "otherCountry") {
            // The history entry is recorded before MainActivity starts.
            AppGlobals.screenHistory.add("Business Setup Finish")
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
            // included, which is why this branch has no finish().
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        } else if (from == "home" || from == "home_home") {
            AppGlobals.screenHistory.add("Business Setup Finish")
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()

        } else {
            val intent = Intent(this, CreateImageActivity::class.java)
            intent.putExtra("catId", catId)
            intent.putExtra("content", content)
            intent.putExtra("title", title)
            intent.putExtra("imgId", imgId)
            intent.putExtra("from", from)
            intent.putExtra("scale", scale)
            intent.putExtra("sizeId", sizeId)
            intent.putExtra("previousScreen", "Business Details")

            startActivity(intent)
            finish()
        }
    }
}

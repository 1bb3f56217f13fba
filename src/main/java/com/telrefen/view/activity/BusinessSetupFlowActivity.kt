package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import c.k.a.n
import c.q.y0.x_2

import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrameNew
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.FrameResponseModel
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.telrefen.view.viewmodel.PartnerProgramViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.mlkit.nl.languageid.LanguageIdentification

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BusinessSetupFlowActivity : AppCompatActivity() {



    private var customTemplateViewModel = CustomTemplateViewModel()

    private  var businessId = ""
    private var content = ""
    private var cityId = ""
    private var imagePath = ""
    private var imagePathProduct = ""
    private var dpWidth = 0f

    private var businessName = ""
    private var logoPosition = "1"
    private var email = ""
    private var website = ""
    private var address = ""
    private var catId = ""
    private var imgId = ""
    private var sizeId = ""
    private var from = ""
    private var cardSize = 0
    private var mobile = ""
    internal var mobileTwo = ""
    private var scale = "1:1"
    private var frame = ""
    private var webview: WebView? = null
    internal var logoImagePath = ""
    private var logoWidthNew = 0
    private var logoHeightNew = 0
    private var logoSimilarColors = ArrayList<Int>()
    private var removeLogoBitmap: Bitmap? = null
    internal var businessViewModel = BusinessViewModel()
    private var partnerProgramViewModel = PartnerProgramViewModel()
    private var title = ""
    internal var businessTypeId = ""
    private var selectedFrameIds = ArrayList<String>()
    private var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
    private var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null
    private var cityName = ""
    private var districtname = ""
    private var stateName = ""
    private var stateShortName = ""
    private var countryName = ""
    private var countryShortName = ""
    private var logoId: String? = ""
    private var isLogoAvailable: Boolean? = false
    private var isLogoSelect: Boolean? = false
    private var randNumber = ""
    private var pageNo = "1"
    private var totalPage = ""
    private var isLastPage = false
    private var isLoading = false
    private var screenState = 1
    private var imageType = "logo"
    private var isProductImageDelete = "N"
    private var randomImageList = ArrayList<RandomImageModel>()
    private var currentImage = 0 // Index to keep track of the currently shown image
    private var cropImageProfile: ActivityResultLauncher<n>? = null //crop image
    private var isFromEdit = "N"
    private var similarFrameCount = 0
    private var similarFrame = ArrayList<DefaultFrameNew>()
    private var selectedFooter: DefaultFrameNew? = null
    private var notificationTrack: String? = ""
    private var mBSLogoDialog: BottomSheetDialog? = null
    /**
     * This value is sent to the server as text along with the business details.
     */
    private var logoHeight = 210
    private var prefsUtils: PrefsUtils? = null
    private var isPolitical = ""
    private var previousScreen = ""
    private var subCategoryId: String? = ""
    /**
     * This flag is a constant, so it is "Y" wherever it is read.
     */
    private val isColorFromLogo="Y"
    private var finalSelectedFrames=ArrayList<FinalSelectedFrame>()
    private var finalSelectedFrameId = ""

  private fun addBusiness() {

    // ML Kit reports "und" when it cannot determine the language. In that case, and when
    // identification fails, an empty code is passed instead, so saveDefaultFrameJSON runs on every
    // outcome.
    LanguageIdentification.getClient()
        .identifyLanguage(businessName)
        .addOnSuccessListener { languageCode ->
            if (languageCode != "und") {
                saveDefaultFrameJSON(languageCode)
            } else {
                saveDefaultFrameJSON("")
            }
        }
        .addOnFailureListener {
            saveDefaultFrameJSON("")
        }
}

    private fun addBusinessObserver(m: JsonObject) {
        // The response has arrived, so the finish label comes back and its progress indicator is
        // hidden.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE

        // Setup events are logged only while no business name is stored yet. The name is saved a
        // few lines below, so a later response does not log them again.
        if (prefsUtils?.getBusinessName() == "") {
            try {
                val paramsNew = HashMap<String, Any?>()
                paramsNew["businessName"] = businessName
                AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", paramsNew)
            } catch (ignored: Exception) {
            }
            /* Firebase*/
            val pathBusiness =
                StringBuilder().append("Business_Setup_").append(prefsUtils?.getSetupBusinessFlow()).toString()
            // analytics switch, always on in this build
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundleFB = Bundle()
                bundleFB.putString("eventCategory", "androidApp")
                bundleFB.putString("eventAction", "private")
                bundleFB.putString("eventLabel", pathBusiness)
                bundleFB.putInt("eventValue", 1)
                firebaseAnalytics.logEvent(pathBusiness, bundleFB)
            }
            /* Firebase End*/
        }

        // The response is re-parsed through Gson to read business_id and is_active_welcome_kit.
        // The id and the entered name are then stored for later screens.
        val businessData = Gson().fromJson(m.toString(), FrameResponseModel::class.java)
        PrefsUtils(applicationContext).setBusinessId(businessData.business_id)
        PrefsUtils(applicationContext).setBusinessName(businessName)

        val isWelcomeKitActive = businessData.is_active_welcome_kit
        // Only a new setup (isFromEdit "N") can be routed to the welcome kit. That path calls
        // finish(), so back does not return here. Edits always continue with gotoNext().
        if (isFromEdit == "N") {

            if (isWelcomeKitActive == "Y") {
                val intent = Intent(this, WelcomeKitActivity::class.java)
                intent.putExtra("catId", catId)
                intent.putExtra("content", content)
                intent.putExtra("title", title)
                intent.putExtra("imgId", imgId)
                intent.putExtra("from", from)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                startActivity(intent)
                finish()
            } else {
                gotoNext()
            }
        } else {
            gotoNext()
        }
    }
  /**
   * This follows the same flow as addBusinessObserver, but the first-setup branch also reports
   * "Business_Setup" through x_2.
   */
  private fun addBusinessObserverNew(m: JsonObject) {
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE

        if (prefsUtils?.getBusinessName() == "") {
            try {
                val paramsNew = HashMap<String, Any?>()
                paramsNew["businessName"] = businessName
                AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", paramsNew)
            } catch (ignored: Exception) {
            }

            /*--------------------------------------- Firebase ---------------------------------*/
            val pathBusiness =
                StringBuilder().append("Business_Setup_").append(prefsUtils?.getSetupBusinessFlow()).toString()
            // analytics switch, always on in this build
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundleFB = Bundle()
                bundleFB.putString("eventCategory", "androidApp")
                bundleFB.putString("eventAction", "private")
                bundleFB.putString("eventLabel", pathBusiness)
                bundleFB.putInt("eventValue", 1)
                firebaseAnalytics.logEvent(pathBusiness, bundleFB)
            }
            /*------------------------------------ Firebase end---------------------------------*/

            x_2(this, null, null, null).a("Business_Setup")
        }

        val businessData = Gson().fromJson(m.toString(), FrameResponseModel::class.java)
        PrefsUtils(applicationContext).setBusinessId(businessData.business_id)
        PrefsUtils(applicationContext).setBusinessName(businessName)

        val isWelcomeKitActive = businessData.is_active_welcome_kit
        if (isFromEdit == "N") {

            if (isWelcomeKitActive == "Y") {
                val intent = Intent(this, WelcomeKitActivity::class.java)
                intent.putExtra("catId", catId)
                intent.putExtra("content", content)
                intent.putExtra("title", title)
                intent.putExtra("imgId", imgId)
                intent.putExtra("from", from)
                intent.putExtra("scale", scale)
                intent.putExtra("sizeId", sizeId)
                startActivity(intent)
                finish()
            } else {
                gotoNext()
            }
        } else {
            gotoNext()
        }
    }

    @SuppressLint("InflateParams")
    private fun addIndicator(size: Int, current: Int) {
        val inflater = LayoutInflater.from(this)
        // The view is inflated against the container for its layout params but not attached. It is
        // added explicitly at the end.
        val indicator = inflater.inflate(R.layout.row_dot, findViewById<LinearLayoutCompat>(R.id.linIndicator), false)
        val imgDot = indicator.findViewById<AppCompatImageView>(R.id.imgDot)
        // Exactly one dot gets the active background: the one added when size equals current.
        // Every other call adds a normal dot.
        if (size == current)
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active)
        else
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal)
        findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(indicator)
    }

    private fun addUpdateBusinessDetails(logo_id: String) {
        // All arguments are positional, so the empty strings hold the places of fields this screen
        // does not collect. logoId and subCategoryId must be non-null here, or the assertions
        // throw before the request is sent.
        businessViewModel.addUpdateBusinessDetails(
            this,
            businessId,
            businessName,
            "",
            businessTypeId,
            mobile,
            mobileTwo,
            "",
            email,
            "",
            "",
            website,
            "",
            "",
            "",
            "",
            "",
            address,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            logo_id,
            cityId,
            logoId!!,
            logoHeight.toString(),
            cityName,
            districtname,
            stateName,
            stateShortName,
            countryName,
            countryShortName,
            subCategoryId!!
        )
            .observe(this@BusinessSetupFlowActivity) {
                it?.let {

                    val mainObject = it
                    // The id from the response replaces the local one, so later calls refer to the
                    // saved record.
                    this.businessId=it.get("business_id").asString
                    val is_auto_frame_create = mainObject.get("is_auto_frame_create_onboard").asString
                    // "Y" means frames were already created, so setup goes straight to gotoNext().
                    // Any other value fetches the default frame list instead.
                    if(is_auto_frame_create == "Y"){
                        val adjustBundle = Bundle()
                        adjustBundle.putString("screen_name", "Business Setup Finish")
                        adjustBundle.putString("previous_screen_name", "Business Details")
                        // subscription_status is sent only when a stored flag exists. "Y" maps to
                        // subscribed, and any other non-empty value maps to non_subscribed.
                        if (!PrefsUtils(this).getIsBusinessSubscribe().isNullOrEmpty()){
                            adjustBundle.putString("subscription_status", if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed")
                        }
                        adjustBundle.putString("utm_source", AppGlobals.utmSource)
                        adjustBundle.putString("utm_medium", AppGlobals.utmMedium)
                        adjustBundle.putString("utm_campaign", AppGlobals.utmCampaign)
                        adjustBundle.putString("gcl_id", AppGlobals.gclId)
                        adjustBundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
                        adjustBundle.putString("user_ID", PrefsUtils(this).getUserId())
                        AnalyticsHelper().logEvent(
                            this@BusinessSetupFlowActivity,
                            "business_setup_auto_frame_select",
                            adjustBundle
                        )

                        try {
                            val paramsNew = HashMap<String, Any?>()
                            paramsNew["screen_name"] = "Business Setup Finish"
                            paramsNew["previous_screen_name"] = "Business Details"
                            if (!PrefsUtils(this).getIsBusinessSubscribe().isNullOrEmpty()){
                                paramsNew["subscription_status"] =  if (PrefsUtils(this).getIsBusinessSubscribe() == "Y") "subscribed" else "non_subscribed"
                            }
                            paramsNew["utm_source"] = AppGlobals.utmSource
                            paramsNew["utm_medium"] = AppGlobals.utmMedium
                            paramsNew["utm_campaign"] = AppGlobals.utmCampaign
                            paramsNew["gcl_id"] = AppGlobals.gclId
                            // A null user id throws here. The catch below swallows it, so the
                            // AppsFlyer event is skipped while gotoNext() still runs.
                            paramsNew["user_ID"] = PrefsUtils(this).getUserId()!!
                            // analytics switch, always on in this build
                            if ("Y" == "Y") {
                                AppsFlyerLib.getInstance().logEvent(
                                    this, "business_setup_auto_frame_select", paramsNew
                                )
                            }
                        } catch (ignored: Exception) {
                        }
                        gotoNext()

                    }else{
                        getDefaultFrameJSON()
                    }

                }
            }
    }

    private fun bottomSheetLogo(contentURI: Uri) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.dialog_bottom_logo, null)
        mBottomSheetDialog.setContentView(sheetView)
        // The sheet's container is the parent of the inflated view. Forcing it expanded shows the
        // whole preview and both buttons at once.
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val fileName: String = AnalyticsHelper().getFileName(contentURI, this)!!
        val contentResolver = contentResolver
        // copy the picked image into the app's data directory
        var copiedPath: String? = null
        if (contentResolver != null) {
            val dataDir = File(this.applicationInfo.dataDir)
            val file = File(dataDir, File(fileName).name)

            try {
                // File(fileName).name drops any directory part of the picked name. This check also
                // abandons the copy if the canonical parent is not the data directory. The
                // IOException is caught below, which leaves copiedPath null.
                if (file.canonicalFile.parentFile != dataDir.canonicalFile) {
                    throw IOException("Invalid file name: $fileName")
                }
                val inputStream = contentResolver.openInputStream(contentURI)
                if (inputStream != null) {
                    val outputStream = FileOutputStream(file)
                    var read = 0
                    val bufferSize = 1024
                    val buffers = ByteArray(bufferSize)
                    // InputStream.read returns -1 at end of stream. Each pass writes only the
                    // bytes actually read into the 1024-byte buffer, so the last partial chunk is
                    // not padded.
                    while (inputStream.read(buffers).also { read = it } > 0) {
                        outputStream.write(buffers, 0, read)
                    }
                    outputStream.close()
                    inputStream.close()
                    copiedPath = file.absolutePath
                }
            } catch (e: IOException) {
            }
        }
        // copiedPath stays null when no stream could be opened or the copy threw. The assertion
        // then throws here, before the sheet is shown.
        imagePath = copiedPath!!
        // The freshly picked file replaces any earlier logo path. The Yes or No choice below then
        // reaches logoUploadObserver as "Y" or "N".
        logoImagePath = ""
        Glide.with(this).load(imagePath).into(sheetView.findViewById<AppCompatImageView>(R.id.imgLogoPreview))

        val btnYes = sheetView.findViewById<MaterialButton>(R.id.btnYes)
        btnYes.setOnClickListener {
            logoUploadObserver("Y")
            mBottomSheetDialog.dismiss()
        }

        val btnNo = sheetView.findViewById<MaterialButton>(R.id.btnNo)
        btnNo.setOnClickListener {
            logoUploadObserver("N")
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()

    }

    private fun changeBitmapColor(sourceBitmap: Bitmap, color: Int) {
        val resultBitmap = Bitmap.createBitmap(
            sourceBitmap, 0, 0,
            sourceBitmap.width, sourceBitmap.height
        )
        val paint = Paint()
        val filter = LightingColorFilter(color, 1)
        paint.colorFilter = filter
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(resultBitmap, 0F, 0F, paint)
    }

    private fun changeFrame() {
        // currentImage must be a valid index into randomImageList, or this throws before any load
        // starts.
        val requestBuilder = Glide.with(this)
            .asBitmap()
            .load(randomImageList[currentImage].img)
            .priority(Priority.IMMEDIATE)

        // A CustomTarget hands over the raw bitmap to set directly. Because onLoadCleared does
        // nothing, the image view keeps the last bitmap when the request is cleared.
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<AppCompatImageView>(R.id.imgContentSample2)?.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

}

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
import com.facebook.appevents.AppEventsLogger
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
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.view.model.DefaultFrameJSONDataModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.potyvideo.library.AndExoPlayerView
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack
import java.util.ArrayList
import android.widget.FrameLayout
import android.widget.TextView
import com.telrefen.common.Constants
import com.telrefen.view.adapter.LogoAdapter
import com.telrefen.view.model.DefaultFrameData
import com.telrefen.view.model.DefaultFrameDataNew
import com.telrefen.view.model.FrameDetailsModel
import com.telrefen.view.model.LogoDataModel
import android.content.ContentResolver
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.telrefen.utils.NameInputFilter
import com.telrefen.view.model.DefaultFrameJSONModel
import com.telrefen.view.model.UploadLogoDataModel
import com.bumptech.glide.request.RequestOptions
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import android.provider.Settings
import java.io.InputStream
import java.io.OutputStream
import android.Manifest
import android.view.Gravity
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import android.text.TextUtils
import android.util.Patterns
import com.telrefen.view.model.DefaultFrame
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import java.util.HashMap
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.telrefen.common.SwipeGestureListener
import kotlin.math.roundToInt
import android.content.DialogInterface
import android.view.ViewGroup
import android.content.Context
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.telrefen.network.Status
import com.telrefen.common.AppUtil
import com.telrefen.common.KeySS
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.LogoModel
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.orhanobut.hawk.Hawk
import java.util.Locale
import java.util.Random
import android.graphics.PorterDuffColorFilter
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.telrefen.utils.ImageProcessor
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * All form values and step state are plain mutable properties. The nested adapters read and write
 * several of them directly (selectedFrameIds, logoHeight, logoPosition, imagePath, logoImagePath,
 * removeLogoBitmap), so changing what one of them means changes the grid tiles as well as the main
 * preview.
 */
class BusinessSetupFlowActivity : AppCompatActivity() {



    private var customTemplateViewModel = CustomTemplateViewModel()

    /**
     * Comes from the launch extras, saved preferences or a deep link. addUpdateBusinessDetails
     * overwrites it with the business_id the server returns, so later frame and save requests use
     * the server's id even when setup started with an empty one.
     */
    var businessId = ""
    /**
     * content, catId, imgId, sizeId, title and scale are only read from the extras here and handed
     * on unchanged to whichever screen gotoNext or the welcome kit branch opens.
     */
    private var content = ""
    /**
     * The city fields are always set together, from preferences, from the frame details, or from
     * one of the two city pickers in onActivityResult. An empty cityName means no city is chosen,
     * and that blocks Next for the "business" and "home_add_business" flows.
     */
    private var cityId = ""
    /**
     * Local path of the copied, uploaded logo, or the logo URL from the frame details in edit
     * mode. selectLogo clears it, so when it is non-empty the preview code uses it before
     * logoImagePath.
     */
    var imagePath = ""
    /**
     * Path of the copied product image, or its URL in edit mode. The remove button resets it to
     * empty, and getDesignObserverNew turns empty into the isProduct flag "N".
     */
    var imagePathProduct = ""
    /**
     * Set in manageWebView to the screen width in dp less 32, and passed to the editor page as the
     * width of the template.
     */
    private var dpWidth = 0f

    var businessName = ""
    /**
     * "1" puts the logo on the left, "2" in the center, and any other value (the right-hand view
     * sets "3") on the right, in every place the position is read.
     */
    var logoPosition = "1"
    var email = ""
    var website = ""
    var address = ""
    private var catId = ""
    private var imgId = ""
    private var sizeId = ""
    /**
     * Where the screen was opened from. It picks the analytics label, whether a city is required,
     * and which screen gotoNext opens.
     */
    private var from = ""
    /**
     * Side in pixels of the square preview cards, set by setCardSize. Every 2000-unit design value
     * is turned into pixels as value × cardSize / 2000, so while this is still 0 all such sizes
     * come out as 0.
     */
    var cardSize = 0
    /**
     * Mirrors the main phone field. Next requires its length to equal the saved phoneSize, or 10
     * when that is empty.
     */
    private var mobile = ""
    /**
     * Optional second number. It is checked against the same length only when it is not empty.
     */
    internal var mobileTwo = ""
    private var scale = "1:1"
    private var frame = ""
    /**
     * Assigned in manageWebView. loadJson dereferences it with !!, so loadJson may run only after
     * manageWebView has run once.
     */
    private var webview: WebView? = null
    /**
     * URL of a logo picked from the name-based suggestions in selectLogo. It is cleared whenever
     * an uploaded logo takes over, and previews fall back to it only when neither removeLogoBitmap
     * nor imagePath is set.
     */
    internal var logoImagePath = ""
    /**
     * Pixel width and height of the last suggested logo bitmap, sent to the editor page as
     * logo_img_size.
     */
    var logoWidthNew = 0
    var logoHeightNew = 0
    private var logoSimilarColors = ArrayList<Int>()
    /**
     * When it is non-null, the preview, the zoom buttons and the grid tiles use it before
     * imagePath and logoImagePath. selectLogo sets it to null so a suggested logo is not hidden
     * behind an older bitmap.
     */
    var removeLogoBitmap: Bitmap? = null
    internal var businessViewModel = BusinessViewModel()
    private var partnerProgramViewModel = PartnerProgramViewModel()
    private var title = ""
    internal var businessTypeId = ""
    /**
     * Ids of the designs the user has chosen. The adapters assign their own list to this property,
     * so after a tap both sides hold one list. addBusiness-style requests join it with commas.
     */
    private var selectedFrameIds = ArrayList<String>()
    /**
     * Both stay null until the first page of their data arrives, which is why the scroll listener
     * and the variant button reach them through ?.
     */
    private var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
    private var designSuggestionAdapterFinal: DesignSuggestionAdapterFinal? = null
    private var cityName = ""
    private var districtname = ""
    private var stateName = ""
    private var stateShortName = ""
    private var countryName = ""
    private var countryShortName = ""
    /**
     * Id of the uploaded or suggested logo. Requests read it with !!, so it must stay non-null;
     * removing the logo resets it to "" rather than null.
     */
    private var logoId: String? = ""
    /**
     * Next continues to the design step only when isLogoAvailable (an uploaded logo) or
     * isLogoSelect (a suggested logo) is true. Both start false and are reset by the remove-logo
     * button.
     */
    private var isLogoAvailable: Boolean? = false
    private var isLogoSelect: Boolean? = false
    /**
     * Four digits with zero padding, made once in onCreate and sent with every paging request, so
     * all pages of one visit share the same value.
     */
    var randNumber = ""
    /**
     * Paging state kept as strings. pageNo "1" marks the first page, whose response sets up the
     * grid. isLoading stops the scroll listeners from requesting the same page twice.
     */
    var pageNo = "1"
    var totalPage = ""
    var isLastPage = false
    var isLoading = false
    /**
     * 1 while the details form is shown and 2 once Next has moved on to designs. The Next handler
     * acts only in state 1, and onBackPressed returns to it.
     */
    private var screenState = 1
    /**
     * Set just before the cropper opens, so the shared crop result handler knows whether the image
     * is the logo or the product image.
     */
    private var imageType = "logo"
    /**
     * "Y" after the product image is removed and "N" after a new one is picked. It is sent with
     * the business so the server can drop a stored product image.
     */
    private var isProductImageDelete = "N"
    private var randomImageList = ArrayList<RandomImageModel>()
    private var currentImage = 0 // Index to keep track of the currently shown image
    /**
     * "Y" when an existing frame is edited or the flow is "home_add_business". With "Y", the save
     * handlers skip the welcome kit and always call gotoNext.
     */
    private var isFromEdit = "N"
    /**
     * The variant button steps similarFrameCount through similarFrame, which holds the similar
     * variants of the footer last shown by selectFrameNew (kept in selectedFooter).
     */
    private var similarFrameCount = 0
    private var similarFrame = ArrayList<DefaultFrameNew>()
    private var selectedFooter: DefaultFrameNew? = null
    /**
     * Passed to getFrameDetails with !!. It starts as "" and is only replaced by a non-null extra,
     * so it is never null there.
     */
    private var notificationTrack: String? = ""
    /**
     * The logo suggestion sheet. selectLogo dismisses it through !!, so selectLogo is only reached
     * after dialogBottomLogoSugggestion has created it.
     */
    private var mBSLogoDialog: BottomSheetDialog? = null
    /**
     * Logo height on the 2000-unit design scale. The zoom buttons move it in steps of 10 between
     * 120 and 280, and selectLogo resets it from the length of the business name.
     */
    var logoHeight = 210
    private var prefsUtils: PrefsUtils? = null
    /**
     * "Y" marks a political design set: tiles and previews then skip the logo overlay and draw the
     * footer's image elements instead.
     */
    private var isPolitical = ""
    /**
     * Screen name sent with the analytics events. getData sets it from the flow, or from the deep
     * link's previousScreen parameter.
     */
    private var previousScreen = ""
    /**
     * Sent with !! in addUpdateBusinessDetails. It starts as "" and is only replaced by a non-null
     * extra.
     */
    private var subCategoryId: String? = ""
    /**
     * Fixed value passed to the editor page as isColorFromLogo in every loadJson call.
     */
    private val isColorFromLogo="Y"
    /**
     * Pairs of frame id and editor JSON. The first page seeds it with empty JSON, jsonLoaded fills
     * entries in, and saveDefaultFrameJSON sends it as one JSON array.
     */
    private var finalSelectedFrames=ArrayList<FinalSelectedFrame>()
    /**
     * Id of the frame most recently sent to the editor. jsonLoaded stores data only for this id,
     * so a late answer for an earlier frame is dropped.
     */
    private var finalSelectedFrameId = ""

  /**
   * Detects the language of businessName with ML Kit and then calls saveDefaultFrameJSON. An
   * undetermined result ("und") or a failed detection both pass "", so the save always goes ahead.
   */
  private fun addBusiness() {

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

    /**
     * Handles the answer to the addBusiness request. On a first setup it logs AppsFlyer and
     * Firebase events, then it stores the returned business id and the name, and opens either the
     * welcome kit or the screen chosen by gotoNext.
     */
    private fun addBusinessObserver(response: JsonObject?) {
        // The response has arrived, so the finish label comes back and its progress indicator is
        // hidden. A failed request gives null: the label is back, so the user can retry.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
        if (response == null) return

        // A first setup is recognised by an empty saved business name. This check has to run
        // before setBusinessName below; afterwards the name is saved and every later call would
        // look like a repeat setup.
        if (prefsUtils?.getBusinessName() == "") {
            try {
                val paramsNew = HashMap<String, Any?>()
                paramsNew["businessName"] = businessName
                // Any exception thrown while logging to AppsFlyer is swallowed, so the Firebase
                // logging and navigation below still run.
                AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", paramsNew)
            } catch (ignored: Exception) {
            }
            /* Firebase*/
            val pathBusiness =
                StringBuilder().append("Business_Setup_").append(prefsUtils?.getSetupBusinessFlow()).toString()
            // analytics switch, always on in this build
            if ("Y" == "Y") {
                // The event name also serves as the label. With a flow value of 2, both read
                // Business_Setup_2; a null flow value is appended as the text "null".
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

        // The raw JsonObject is parsed again through its string form into FrameResponseModel,
        // which supplies business_id and is_active_welcome_kit.
        val businessData = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
        PrefsUtils(applicationContext).setBusinessId(businessData.business_id)
        PrefsUtils(applicationContext).setBusinessName(businessName)

        val isWelcomeKitActive = businessData.is_active_welcome_kit
        // The welcome kit can only be shown to a new business. An edit always goes through
        // gotoNext.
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
                // finish() removes this screen, so Back from the welcome kit does not return to a
                // form that has already been saved.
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
   * "Business_Setup" through the Facebook app-events logger.
   */
  private fun addBusinessObserverNew(response: JsonObject?) {
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
        // A failed request gives null: the label is back, so the user can retry.
        if (response == null) return

        // Same order as in addBusinessObserver: the empty-name test comes before the name is saved
        // at the end of the method, or the first-setup events would never fire.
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

            AppEventsLogger.newLogger(this).logEvent("Business_Setup")
        }

        // From here on it matches addBusinessObserver: save the id and name, then pick the welcome
        // kit or gotoNext.
        val businessData = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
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

    /**
     * Adds one dot to the indicator row. Callers pass the current image index first and the dot's
     * own index second, so for currentImage 2 and four images the dots for 0, 1 and 3 are normal
     * and dot 2 is active.
     */
    @SuppressLint("InflateParams")
    private fun addIndicator(size: Int, current: Int) {
        val inflater = LayoutInflater.from(this)
        // Inflated with attachToRoot false so that the layout params of the row are applied, and
        // then attached by the explicit addView below.
        val indicator = inflater.inflate(R.layout.row_dot, findViewById<LinearLayoutCompat>(R.id.linIndicator), false)
        val imgDot = indicator.findViewById<AppCompatImageView>(R.id.imgDot)
        if (size == current)
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_active)
        else
            imgDot.setBackgroundResource(R.drawable.bg_circle_white_normal)
        findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(indicator)
    }

    private fun addUpdateBusinessDetails(logo_id: String) {
        // Every argument is positional. The empty strings fill fields this screen does not
        // collect, and this method's single argument goes into the slot named logo_id, separately
        // from the logoId property. logoId and subCategoryId are read with !!, so neither may be
        // null here.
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
                // A null emission is ignored, so the screen stays on its progress layout until a
                // real response arrives.
                it?.let {

                    val mainObject = it
                    // The server's id replaces the local one, so the getDefaultFrameJSON call
                    // below and the later save refer to the business that was just created or
                    // updated.
                    this.businessId=it.get("business_id").asString
                    // asString throws if is_auto_frame_create_onboard is missing, so the server
                    // must always send it.
                    val is_auto_frame_create = mainObject.get("is_auto_frame_create_onboard").asString
                    // "Y" means the server already picked frames for this business: events are
                    // logged and the design grid is skipped by going straight to gotoNext. Any
                    // other value loads the grid.
                    if(is_auto_frame_create == "Y"){
                        val adjustBundle = Bundle()
                        adjustBundle.putString("screen_name", "Business Setup Finish")
                        adjustBundle.putString("previous_screen_name", "Business Details")
                        // subscription_status is added only when the saved flag is set; "Y"
                        // reports subscribed and any other value non_subscribed.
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
                            // userId!! throws when no user id is saved. The catch below then
                            // swallows it, so that case only loses the AppsFlyer event.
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

    /**
     * Shows a sheet that previews the cropped logo and asks whether it should be converted: Yes
     * uploads with "Y", No uploads with "N". The picked image is first copied into the app's data
     * directory, and the sheet only appears when that copy succeeds.
     */
    private fun bottomSheetLogo(contentURI: Uri) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.dialog_bottom_logo, null)
        mBottomSheetDialog.setContentView(sheetView)
        val mBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // getFileName is read with !!, so a URI without a resolvable name throws before anything
        // is copied.
        val fileName: String = AnalyticsHelper().getFileName(contentURI, this)!!
        val contentResolver = contentResolver
        // copy the picked image into the app's data directory
        var copiedPath: String? = null
        if (contentResolver != null) {
            val dataDir = File(this.applicationInfo.dataDir)
            // File(fileName).name keeps only the last part of the name, so "a/b/logo.png" becomes
            // logo.png directly inside dataDir.
            val file = File(dataDir, File(fileName).name)

            try {
                // The canonical check refuses names that still do not land directly in dataDir: a
                // name of ".." gives a file whose canonical parent lies above dataDir, so the
                // IOException path is taken.
                if (file.canonicalFile.parentFile != dataDir.canonicalFile) {
                    throw IOException("Invalid file name: $fileName")
                }
                val inputStream = contentResolver.openInputStream(contentURI)
                if (inputStream != null) {
                    val outputStream = FileOutputStream(file)
                    var read = 0
                    val bufferSize = 1024
                    val buffers = ByteArray(bufferSize)
                    // Copies in 1 KB chunks until read reports no more bytes (-1 at end of
                    // stream). Any IOException leaves copiedPath null, and the sheet is not shown.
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
        // copiedPath stays null when no stream could be opened or the copy threw. The sheet is
        // then not shown.
        imagePath = copiedPath ?: return
        // An uploaded logo replaces any suggested one, so the suggested URL is cleared and
        // previews use imagePath.
        logoImagePath = ""
        Glide.with(this).load(imagePath).into(sheetView.findViewById<AppCompatImageView>(R.id.imgLogoPreview))

        val btnYes = sheetView.findViewById<MaterialButton>(R.id.btnYes)
        // Both buttons upload the copied file. Only the conversion flag differs, and the sheet
        // closes at once while the upload keeps running.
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

    /**
     * Shows the random background image at currentImage in the second sample view. currentImage
     * must be a valid index of randomImageList, or the list access throws.
     */
    private fun changeFrame() {
        val requestBuilder = Glide.with(this)
            .asBitmap()
            .load(randomImageList[currentImage].img)
            .priority(Priority.IMMEDIATE)

        // Set as a bitmap through a CustomTarget, so the view keeps the last image when Glide
        // clears the request, because onLoadCleared does nothing.
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                findViewById<AppCompatImageView>(R.id.imgContentSample2)?.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Opens a full dialog that plays the intro video from AppGlobals.INTRO_VIDEO_SOURCE with
     * controls shown and no full-screen button.
     */
    private fun dialogIntro() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val imgClose = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)
        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        // However the dialog is dismissed, the player is stopped when it exists.
        dialog.setOnDismissListener {
            if (vidIntro.player != null) vidIntro.stopPlayer()
        }

        // Any exception while setting up the player is swallowed, so the dialog is still shown
        // even without a playable video.
        try {
            vidIntro.setSource(AppGlobals.INTRO_VIDEO_SOURCE)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onReady() {

                }

                override fun onLoading() {

                }

                override fun onEnd() {

                }

                override fun onError() {

                }
            })
        } catch (e: Exception) {
        }

        dialog.show()

    }

    /**
     * Returns a copy clipped to an oval filling the bitmap's bounds, so a non-square input gives
     * an ellipse. The input is left as it is, as it may be a bitmap Glide still holds.
     */
    internal fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        // ARGB_8888 gives the output an alpha channel, which the transparent area outside the oval
        // needs.
        val output = Bitmap.createBitmap(bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val color = -0x10000
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // The output starts fully transparent; only pixels inside the oval are painted below.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawOval(rectF, paint)

        // With SRC_IN, the second draw keeps the bitmap's pixels only where the oval is already
        // opaque. Only the alpha of the oval's paint matters, not its colour.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * Reads the launch inputs in a fixed order: the intent extras first, then notification_track
     * and subCategoryId, and last the deep-link query parameters, which override businessId,
     * businessTypeId, from and previousScreen. It also fills the form with saved preferences for a
     * new business, or starts the frame-details request when editing.
     */
    private fun getData() {
        businessViewModel =
            ViewModelProvider(this).get(BusinessViewModel::class.java)
        if (intent.extras != null) {
            // A missing extra keeps the property's current value instead of replacing it with
            // null.
            businessId = intent.extras!!.getString("businessId")?: businessId
            content = intent.extras!!.getString("content")?: content
            // Falls back to the saved category; a null preference then throws at !!.
            businessTypeId =intent.extras!!.getString("businessTypeId")?: PrefsUtils(applicationContext)!!.getBusinessCategoryId()!!
            val fromExtra = intent.extras!!.getString("from")
            if (fromExtra != null) {
                from = fromExtra
                // The city row is shown only for the two business flows, and Next requires a city
                // only for those two. "home_add_business" is also treated as an edit, which skips
                // the welcome kit after saving.
                if (from == "business"||from=="home_add_business"){
                    findViewById<LinearLayoutCompat>(R.id.linCity).visibility = View.VISIBLE
                    findViewById<View>(R.id.viewCity).visibility = View.VISIBLE
                    if (from == "business"){
                        previousScreen="My Businesses"
                    }
                    else{
                        isFromEdit = "Y"
                        previousScreen="Home Screen"
                    }
                }
                else{
                    // Any other known or unknown flow is reported as coming from "Business
                    // Category".
                    if(from == "home_home"){
                        previousScreen = "Home Screen"
                    }
                    else{
                        previousScreen= "Business Category"
                    }
                }
            } else {
                previousScreen = "Business Category"
            }
            scale = intent.extras!!.getString("scale")?: scale
            catId =intent.extras!!.getString("catId")?: catId
            imgId =intent.extras!!.getString("imgId")?: imgId
            sizeId =intent.extras!!.getString("sizeId")?: sizeId
            title =intent.extras!!.getString("title")?: title

            // The presence of a "frame" extra means an existing business is being edited, whatever
            // its value. The shimmer stays until getFrameDetails fills the form.
            if (intent.extras!!.getString("frame")!=null) {
                findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
                isFromEdit = "Y"
                // The form stays hidden here; the getFrameDetails observer shows it once the
                // details arrive.
                getFrameDetails()
            }else {
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                // A new business starts with the saved mobile number. Setting the field's text
                // also fires its watcher, which writes the same value back into mobile.
                mobile = PrefsUtils(applicationContext)!!.getMobile()!!
                val etMobile=findViewById<AppCompatEditText>(R.id.etBusinessMobile)
                etMobile.setText(PrefsUtils(applicationContext)!!.getMobile())
                val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_upload_logo_new)
                // Converts 72 dp to pixels with rounding: at a density of 2.75 this is 72 × 2.75 +
                // 0.5 = 198.5, so the placeholder is scaled to 198 × 198.
                val pixels = (72 * resources.displayMetrics.density + 0.5f).toInt()
                val bitmapNew = Bitmap.createScaledBitmap(bitmap, pixels, pixels, true)
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmapNew)
                // Each saved city field is read with !!, so a missing preference throws here.
                cityId = prefsUtils?.getCityId()!!
                cityName =prefsUtils?.getCityNameUser()!!
                districtname = prefsUtils?.getDistName()!!
                stateName = prefsUtils?.getStateName()!!
                stateShortName = prefsUtils?.getSortStateName()!!
                countryName =prefsUtils?.getCountryName()!!
                countryShortName =prefsUtils?.getSortCountryName()!!
                // The city label is only filled when a saved city exists; otherwise the layout's
                // default text stays.
                if (cityName.isNotEmpty())
                {
                    findViewById<AppCompatTextView>(R.id.txtCity).text = "$cityName, $districtname, $stateName, $countryName"
                }
            }
        }
        else{
            // Without extras the saved business and category are edited, and the form is shown at
            // once.
            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
            businessId = PrefsUtils(applicationContext)!!.getBusinessId()!!
            businessTypeId =  PrefsUtils(applicationContext)!!.getBusinessCategoryId()!!
        }

        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack =  intent.getStringExtra("notification_track")
        }

        if (intent.getStringExtra("subCategoryId") != null) {
            subCategoryId =  intent.getStringExtra("subCategoryId")
        }

        // The deep-link parameters are read with !!, so a link without any one of previousScreen,
        // businessId, businessTypeId or from throws.
        if (intent.data != null) {
            // extract params from URI like this
            val uri: Uri? = intent.data
            if (uri != null) {
                // Underscores become spaces, so previousScreen=My_Businesses is reported as "My
                // Businesses".
                previousScreen = uri.getQueryParameter("previousScreen")!!.replace("_"," ")
                businessId = uri.getQueryParameter("businessId")!!
                businessTypeId =  uri.getQueryParameter("businessTypeId")!!
                from = uri.getQueryParameter("from")!!
            }
        }
    }

    /**
     * Helpers that take the activity explicitly and are called from the listeners of the logo
     * sheet and the design grid.
     */
    companion object {
    /**
     * Turns an ML Kit result into the language code sent with the logo request; "und" becomes "".
     */
    private fun onLanguageIdentified(
        activity: BusinessSetupFlowActivity,
        pbLogoSuggestion: ProgressBar,
        rvLogo: RecyclerView,
        isGoNext: String,
        languageCode: String?
    ) {
        // "und" means the language could not be determined
        if (languageCode != "und") {
            activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, languageCode!!)
        } else {
            activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
        }
    }
    /**
     * A failed detection still requests logos, with no language.
     */
    private fun onLanguageIdentificationFailed(
        activity: BusinessSetupFlowActivity,
        pbLogoSuggestion: ProgressBar,
        rvLogo: RecyclerView,
        isGoNext: String,
        exception: Exception
    ) {
        activity.getLogoFromName(pbLogoSuggestion, rvLogo, isGoNext, "")
    }
    /**
     * isShowing is read through !!, so this must only be reached when the sheet exists; its close
     * button can only be clicked then.
     */
    private fun onLogoDialogCloseClicked(activity: BusinessSetupFlowActivity, view: View) {
        if (activity.mBSLogoDialog?.isShowing!!) {
            activity.mBSLogoDialog?.dismiss()
        }
    }
        /**
         * Handles one page of frames for the final design grid. The first page collects
         * server-selected ids, switches from the form to the grid, stores the background images,
         * builds the adapter, seeds finalSelectedFrames, opens the editor with the first frame and
         * adds the paging listener. Every page is then handed to the adapter.
         */
        private fun onDefaultFrameJSONLoaded(
            activity: BusinessSetupFlowActivity,
            response: JsonObject?
        ) {
            // A null emission changes nothing, isLoading included, so the scroll listener asks for
            // no further page.
            if (response != null) {
                activity.isLoading = false
                val gson = Gson()
                val defaultFrameObj =
                    gson.fromJson(
                        response.toString(),
                        DefaultFrameJSONDataModel::class.java
                    )
                // The server's page_no and total_page replace the local paging state; both have to
                // be numeric strings, since the scroll listener calls toInt on them.
                activity.pageNo = defaultFrameObj.page_no
                activity.totalPage = defaultFrameObj.total_page
                AnalyticsHelper().logEvent(
                    activity,
                    "Business Setup Finish"
                )
                // Only the first page sets up the grid. Later pages just hide the load-more
                // spinner and append.
                if (activity.pageNo == "1") {
                    for (i in 0 until defaultFrameObj.frame_data.size) {
                        if (defaultFrameObj.frame_data[i].is_selected == "Y") {
                            activity.selectedFrameIds.add(defaultFrameObj.frame_data[i].id)
                        }
                    }

                    // The form is swapped for the grid only when the progress layout is visible,
                    // which is the state Next leaves behind.
                    if (activity.findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {

                        activity.findViewById<LinearLayout>(R.id.linOption).visibility =
                            View.VISIBLE
                        activity.findViewById<AppCompatTextView>(R.id.txtFinish).visibility =
                            View.VISIBLE
                        activity.findViewById<NestedScrollView>(R.id.nsMain).visibility =
                            View.GONE
                    }
                    activity.findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE
                    // random_cat_img is read with !!, so the first page must include it.
                    activity.randomImageList = defaultFrameObj.random_cat_img!!
                }
                activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.GONE
                // A page with no frames only hides the spinner, and nothing is appended.
                if (defaultFrameObj.frame_data.size > 0) {
                    if (activity.pageNo == "1") {
                        // The layout manager is kept in a local so the scroll listener can query
                        // the same instance.
                        val layoutManager = GridLayoutManager(
                            activity, 3
                        );
                        activity.findViewById<RecyclerView>(R.id.rvOptions).layoutManager =
                            layoutManager
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .setHasFixedSize(true)
                        activity.designSuggestionAdapterFinal =
                            DesignSuggestionAdapterFinal(activity, defaultFrameObj.random_cat_img)
                        activity.findViewById<RecyclerView>(R.id.rvOptions).adapter =
                            activity.designSuggestionAdapterFinal
                        // Each first-page frame gets an entry with empty JSON. jsonLoaded later
                        // overwrites an entry when the editor answers for that frame id.
                        for (i in defaultFrameObj.frame_data) {
                            val model = FinalSelectedFrame()
                            model.frame_id = i.id
                            model.frame_json = ""
                            activity.finalSelectedFrames.add(model)
                        }
                        // The first frame is opened in the editor page, whose onPageFinished hook
                        // then sends it through loadJson.
                        activity.manageWebView(
                            defaultFrameObj.frame_data[0],
                            defaultFrameObj.random_cat_img
                        )
                        // The listener is added when the first page arrives, and it asks for a
                        // page only while nothing is loading and pages remain.
                        activity.findViewById<RecyclerView>(R.id.rvOptions)
                            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(
                                    recyclerView: RecyclerView,
                                    dx: Int,
                                    dy: Int
                                ) {
                                    // Example: with 9 tiles visible from position 15 out of 24
                                    // loaded, 15 + 9 = 24 reaches the end, so page 2 is requested
                                    // when pageNo is "1" and totalPage is "3".
                                    val visibleItemCount = layoutManager.childCount
                                    val totalItemCount = layoutManager.itemCount
                                    val firstVisibleItemPosition =
                                        layoutManager.findFirstVisibleItemPosition()
                                    // load the next page once the end of the list is reached
                                    if (!activity.isLoading
                                        && firstVisibleItemPosition >= 0
                                        && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                                        && activity.pageNo.toInt() < activity.totalPage.toInt()
                                    ) {
                                        // pageNo moves forward before the request, and isLoading
                                        // stays true until the next page's response sets it back
                                        // to false.
                                        activity.pageNo =
                                            (activity.pageNo.toInt() + 1).toString()
                                        activity.isLoading = true
                                        activity.findViewById<ProgressBar>(R.id.pbLoadMore).visibility =
                                            View.VISIBLE
                                        // The return value of this call is not observed here.
                                        activity.businessViewModel.getDefaultFrameJSON(
                                            activity, activity.businessId, activity.pageNo, activity.randNumber
                                        )
                                    }
                                }
                            })
                    }
                    // Pages are appended to the adapter, and the first page replaces its list.
                    if (activity.designSuggestionAdapterFinal != null)
                        activity.designSuggestionAdapterFinal!!.addData(
                            defaultFrameObj.frame_data,
                            activity.pageNo
                        )
                }
            }
        }
    }

    //region Set Design data and handle response
    @SuppressLint("NotifyDataSetChanged")
    private fun handleDesignResponse(response: Any) {
        // Handles the response of getDesignObserver. The form is swapped for the options only when
        // the progress layout shows; otherwise the form is shown and the options hidden.
        if (findViewById<LinearLayout>(R.id.ltProgress).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.linOption).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE

            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linOption).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE

            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
        }

        // The progress layout is hidden in both cases.
        findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE

        // The response is parsed through its string form into DefaultFrameData.
        val designSuggestion =
            Gson().fromJson(response.toString(), DefaultFrameData::class.java)
        // With at least one frame, the first one is both previewed and selected (selectFrame with
        // true, true), and the adapter marks the same id so its check mark matches.
        if (designSuggestion.de_frame_data.size > 0) {

            // selectFrame toggles the id, so calling it here adds the first frame to
            // selectedFrameIds before the grid is drawn.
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

        // random_cat_img is read with !! whether or not there are frames, so the field must always
        // be present.
        randomImageList = designSuggestion.random_cat_img!!
        setupFrames(randomImageList)
    }
    //endregion

    // region Set Fram Logo Details
    private fun getFrameDetails() {
        // Edit mode: fetches the saved business and fills the form from it. Every observed
        // response reveals the form, shows the remove-logo button and copies each saved value into
        // both the property and its field.
        businessViewModel.getFrameDetails(this@BusinessSetupFlowActivity, businessId, notificationTrack!!)
            .observe(this@BusinessSetupFlowActivity) { response ->
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

                findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE

                // The raw response is kept as a string in frame and parsed from there.
                frame = response.toString()
                val tempObj =
                    Gson().fromJson(frame, FrameDetailsModel::class.java)

                tempObj.let {
                    // A non-empty logo_height must be numeric, or toInt throws.
                    if (it.logo_height.isNotEmpty()) {
                        logoHeight = it.logo_height.toInt()
                    }
                    // The city fields are replaced only when the saved business has a city, so an
                    // empty city keeps the values read from preferences.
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
                    // The saved logo URL becomes imagePath, which counts as an uploaded logo for
                    // Next and for previews.
                    imagePath = it.logo
                    logoImagePath = ""
                    if (imagePath.isNotEmpty()) {
                        isLogoAvailable = true
                        findViewById<AppCompatImageView>(R.id.imgLogo).visibility = View.VISIBLE

                        // Loaded as a bitmap into imgLogo; when Glide clears the request, the
                        // suggested-logo path is cleared as well.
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
                        // Businesses in the photo category are labelled "Change Your Photo"
                        // instead of "Change Your Logo".
                        if (prefsUtils?.businessCategoryId == Constants.photoCategoryId || businessTypeId == Constants.photoCategoryId) {
                            findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Photo"
                        }
                    } else {
                        isLogoAvailable = false
                    }
                    // A saved product image is shown with its remove button, and its URL is kept
                    // as imagePathProduct.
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
                    // The position is applied by clicking the matching view, so that view's own
                    // listener sets logoPosition and moves the logo. A value other than "1", "2"
                    // or "3" leaves the layout as it was.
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

                    // A business saved without a mobile number falls back to the saved user
                    // number, which is read with !!.
                    if (mobile.isNotEmpty()) {
                        findViewById<AppCompatEditText>(R.id.etBusinessMobile).setText(mobile)
                    } else {
                        mobile =
                            PrefsUtils(applicationContext).mobile!!
                        findViewById<AppCompatEditText>(R.id.etBusinessMobile).setText(PrefsUtils(applicationContext).mobile)
                    }

                    // The optional fields are copied even when empty, so the form always matches
                    // the saved business.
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
        // Shows the preview, then detects the name's language and calls addUpdateBusinessDetails
        // with the code, or with "" when it is undetermined or detection fails.
        findViewById<LinearLayoutCompat>(R.id.linPreview).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.framePreview).visibility = View.VISIBLE

        // A fresh ML Kit client is taken on each call.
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

    /**
     * Requests footer designs that match which optional fields are filled, and pages them into
     * DesignSuggestionAdapterNew. When no optional field is filled, no designs are fetched and the
     * business is saved at once through addBusiness.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun getDesignObserverNew(languageCode: String) {
        val isEmail = if (email.isEmpty()) "N" else "Y"
        // The mobile flag is read from the field's current text rather than from the mobile
        // property.
        val isMobile = if (findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString().isEmpty()) {
            "N"
        } else {
            "Y"
        }
        // Each flag is "Y" when its value is non-empty. The same six flags are sent with every
        // later page, so all pages match the same set of fields.
        val isProduct = if (imagePathProduct.isEmpty()) "N" else "Y"
        val isWebsite = if (website.isEmpty()) "N" else "Y"
        val isAddress = if (address.isEmpty()) "N" else "Y"
        val isMobileTwo = if (mobileTwo.isEmpty()) "N" else "Y"

        // nothing but the name is filled in: save the business directly
        if (isEmail == "N" && isMobile == "N" && isProduct == "N" && isWebsite == "N" && isAddress == "N" && isMobileTwo == "N") {
            addBusiness()
            return
        }

        // The observer below runs for every response of this LiveData, the first page and later
        // pages alike.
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

                // Every response overwrites pageNo, totalPage and isPolitical with the server's
                // values.
                val designSuggestion =
                    Gson().fromJson(response.toString(), DefaultFrameDataNew::class.java)
                pageNo = designSuggestion.page_no
                totalPage = designSuggestion.total_page
                isPolitical = designSuggestion.is_political

                AnalyticsHelper().trackEvent(this@BusinessSetupFlowActivity, "Business Setup Finish")

                // Only the first page switches the form to the options and shows the background
                // images.
                if (pageNo == "1") {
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
                // A page with no footers only hides the load-more spinner.
                if (designSuggestion.footer_data.size > 0) {
                    if (pageNo == "1") {//first page default selected

                        // For each footer not selected by itself but with a selected similar
                        // variant, the variant's id is recorded and its id, images, elements and
                        // border are copied into the footer. That tile then shows the selected
                        // variant: a footer 7 with selected variant 9 ends up showing variant 9
                        // with id 9.
                        for (i in designSuggestion.footer_data.indices) {
                            //select default element
                            if (designSuggestion.footer_data[i].is_selected != "Y") {
                                //when another value is selected
                                if (designSuggestion.footer_data[i].similar_footer_data!!.isNotEmpty()) {
                                    for (k in 0 until designSuggestion.footer_data[i].similar_footer_data!!.size) {
                                        if (designSuggestion.footer_data[i].similar_footer_data!![k].is_selected == "Y") {
                                            // Footers marked selected by themselves add their own
                                            // id in the else branch below, so every preselected
                                            // footer contributes exactly one id.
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

                        // A three-column grid; the variable is kept so the scroll listener can ask
                        // it for the last visible position.
                        val linearLayoutManager = GridLayoutManager(
                            this@BusinessSetupFlowActivity,
                            3
                        )
                        findViewById<RecyclerView>(R.id.rvOptions).layoutManager = linearLayoutManager
                        findViewById<RecyclerView>(R.id.rvOptions).setHasFixedSize(true)
                        // The adapter receives isPolitical so its tiles can skip the logo overlay.
                        designSuggestionAdapterNew =
                            DesignSuggestionAdapterNew(this@BusinessSetupFlowActivity, isPolitical)
                        findViewById<RecyclerView>(R.id.rvOptions).adapter = designSuggestionAdapterNew
                        // setDefaultFrame makes selectedFrameIds the adapter's selection list and
                        // renders the first footer in the large preview.
                        designSuggestionAdapterNew?.setDefaultFrame(
                            designSuggestion.footer_data[0],
                            selectedFrameIds
                        )
                        // The next page is requested once the last loaded tile is visible, nothing
                        // is loading and pageNo differs from totalPage as strings.
                        findViewById<RecyclerView>(R.id.rvOptions).addOnScrollListener(
                            object : RecyclerView.OnScrollListener() {
                                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                    super.onScrolled(recyclerView, dx, dy)
                                    // request the next page once the last item is visible
                                    if (!isLoading && pageNo != totalPage &&
                                        linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.itemCount - 1
                                    ) {
                                        // The flag and the page number are set before the request,
                                        // so further scroll events do not request the same page
                                        // again.
                                        isLoading = true
                                        findViewById<ProgressBar>(R.id.pbLoadMore).visibility = View.VISIBLE
                                        // pageNo must be numeric for toInt.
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
                    // Page "1" replaces the adapter's list and later pages are appended.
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
        // The spinner is hidden for every response. A null response leaves the logo grid empty.
        pbLogoSuggestion.visibility = View.GONE
        response?.let {
            // Parsed through the string form into LogoDataModel, whose logo_data fills a
            // two-column grid.
            val logoSuggestion = Gson().fromJson(it.toString(), LogoDataModel::class.java)

            rvLogo.layoutManager =
                GridLayoutManager(applicationContext, 2)
            // isGoNext goes to the adapter; it matters when selectLogo receives it, where "Y" also
            // moves on to the design step.
            rvLogo.adapter = LogoAdapter(this@BusinessSetupFlowActivity, logoSuggestion.logo_data, isGoNext)
        }
    }
    //endregion
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null

    private fun hideWebProgress(msg: String) {
        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.GONE
    }

    /**
     * "add" makes the frame the one the editor is working on and sends it there. Any other value
     * removes the frame's entry from finalSelectedFrames, so its JSON is not saved.
     */
    private fun loadedSelectedFrame(frames: DefaultFrameJSONModel, frameType: String) {

        // The JSON for an added frame arrives later through jsonLoaded, which accepts it because
        // finalSelectedFrameId now matches.
        if (frameType == "add") {
            finalSelectedFrameId = frames.id
            loadJson(0, frames, randomImageList)
        } else {
            // Only the first matching entry is removed.
            for (selectedFrame in finalSelectedFrames) {
                if (selectedFrame.frame_id == frames.id) {
                    // Returning right after remove keeps the for loop from stepping on after the
                    // list has changed, which would throw ConcurrentModificationException.
                    finalSelectedFrames.remove(selectedFrame)
                    return
                }
            }
        }
    }

    /**
     * Sets up the details form: screen tracking, the sample and how-it-works images, input
     * filters, text watchers that mirror each field into its property and its preview label, the
     * cropper launcher, and the labels for personal accounts.
     */
    private fun initView() {
        AnalyticsHelper().trackScreen(this, "Business Details")

        // The first sample image is shown when any exist; the placeholder covers both loading and
        // failure.
        if (AppGlobals.sampleImages.size > 0) {
            Glide.with(this).load(AppGlobals.sampleImages.get(0).image_url).apply(
                RequestOptions.placeholderOf(R.drawable.img_setup_preview).error(R.drawable.img_setup_preview)
            ).into(findViewById<AppCompatImageView>(R.id.imgContentSample))

        }

        // The how-it-works icon is shown only when a URL is set.
        if (AppGlobals.howItWorkUrl != "") {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
        }

        // Name and address both go through NameInputFilter.
        findViewById<AppCompatEditText>(R.id.etBusinessName).filters = arrayOf<InputFilter>(NameInputFilter)

        findViewById<AppCompatEditText>(R.id.etAddress).filters = arrayOf<InputFilter>(NameInputFilter)

        // Puts the cursor after any preset text in the name field.
        findViewById<AppCompatEditText>(R.id.etBusinessName).setSelection(findViewById<AppCompatEditText>(R.id.etBusinessName).text!!.length)

        findViewById<AppCompatEditText>(R.id.etBusinessName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // businessName follows every keystroke, untrimmed; the Next check trims it before
                // counting characters.
                businessName = s.toString()


                if (businessName.trim() != "") {
                    if (businessName.length >= 0)
                        ""
                }
            }
        })

        // The saved phoneSize sets the maximum length of both phone fields, and Next requires
        // exactly that length. An empty phoneSize gives 10 in both places, and a non-numeric one
        // throws here.
        if (prefsUtils?.phoneSize != "") {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))

            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(prefsUtils?.phoneSize?.toInt()!!))
        } else {
            findViewById<AppCompatEditText>(R.id.etBusinessMobile).filters =
                arrayOf(InputFilter.LengthFilter(10))


            findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).filters =
                arrayOf(InputFilter.LengthFilter(10))
        }

        findViewById<AppCompatEditText>(R.id.etBusinessMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The main number is mirrored into mobile and into the preview's phone label,
                // which is hidden again when the field is empty.
                mobile = s.toString()

                if (s!!.isNotEmpty()) {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtMobile).text = s.toString()

                } else {
                    findViewById<TextView>(R.id.txtMobile).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgMobile).visibility = View.GONE
                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessMobileTwo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The second number is stored but not shown in the preview.
                mobileTwo = s.toString()

                if (s!!.isNotEmpty()) {

                } else {

                }
            }
        })


        findViewById<AppCompatEditText>(R.id.etBusinessEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Email is stored only when non-empty and reset to "" otherwise, so validation and
                // the isEmail flag see "" for a cleared field.
                if (s!!.isNotEmpty()) {
                    email = s.toString()
                    findViewById<TextView>(R.id.txtEmail).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtEmail).text = s.toString()

                } else {
                    email = ""
                    findViewById<TextView>(R.id.txtEmail).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgEmail).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etWebsite).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The website and address watchers work like the email one: the property is reset
                // to "" on empty, and the preview label is hidden.
                if (s!!.isNotEmpty()) {
                    website = s.toString()
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtWebsite).text = s.toString()

                } else {
                    website = ""
                    findViewById<TextView>(R.id.txtWebsite).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.imgWebsite).visibility = View.GONE
                }

            }
        })

        findViewById<AppCompatEditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s!!.isNotEmpty()) {
                    address = s.toString()
                    findViewById<TextView>(R.id.txtAddress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtAddress).text = s.toString()

                } else {
                    address = ""
                    findViewById<TextView>(R.id.txtAddress).visibility = View.GONE
                }

            }
        })


        // One handler serves both the logo and the product image; imageType, set just before the
        // cropper opens, decides which slot the result fills. A failed crop is ignored.
        cropImageProfile = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val uri = result.uriContent
                if (imageType == "logo") {
                    // When convertLogo is "Y" the user is asked in bottomSheetLogo; otherwise the
                    // image is copied and uploaded at once with conversion "N".
                    if (prefsUtils?.convertLogo == "Y") {
                        bottomSheetLogo(uri!!)
                    } else {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
                        // getFileName and copyFileToDataDir are both read with !!, so a nameless
                        // URI or a failed copy throws here.
                        val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                        imagePath = copyFileToDataDir(uri, fileName)!!
                        logoImagePath = ""
                        findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Logo"
                        // Personal accounts see "Photo" instead of "Logo".
                        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
                            findViewById<TextView>(R.id.txtUploadLogo).text = "Change Your Photo"
                        }
                        Glide.with(this).asBitmap()
                            .load(uri).into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                        // The upload result lands in handleLogoUpload, which sets the logo id and
                        // isLogoAvailable.
                        logoUploadObserver("N")
                    }
                } else if (imageType == "product") {
                    // A newly picked product image cancels an earlier removal.
                    isProductImageDelete = "N"
                    val fileName = AnalyticsHelper().getFileName(uri!!, this)!!
                    // The copy in the data directory is what is sent; the preview is loaded
                    // straight from the crop URI.
                    imagePathProduct = copyFileToDataDir(uri, fileName)!!
                    val imgAddProduct = findViewById<AppCompatImageView>(R.id.imgAddProduct)
                    Glide.with(this).asBitmap()
                        .load(uri).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                imgAddProduct.setImageBitmap(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }



        // Personal accounts get a reduced form: the product image, logo creation and PNG hint are
        // hidden and the labels reworded.
        if (prefsUtils?.businessCategoryId == AppGlobals.personalCategoryId || businessTypeId == AppGlobals.personalCategoryId) {
            findViewById<TextView>(R.id.txtUploadLogo).text = "Upload Photo"
            findViewById<TextView>(R.id.txtBusinessDetails).text = "Personal Details"
            // The name watcher is already attached, so this preset text also sets businessName to
            // "Your Name".
            findViewById<AppCompatEditText>(R.id.etBusinessName).setText("Your Name")
            findViewById<AppCompatTextView>(R.id.txtProductImage).visibility=View.GONE
            findViewById<AppCompatImageView>(R.id.imgAddProduct).visibility=View.GONE
            findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtOr1).visibility = View.GONE
            findViewById<TextView>(R.id.txtPngLogo).visibility = View.GONE
            findViewById<TextView>(R.id.txtLogoResize).text = "Resize"
        }
    }

    // Copies the picked content into the app's data directory; returns the copy's path, or null if it can't be read.
    private fun copyFileToDataDir(uri: Uri, name: String): String? {
        // The copy is written under the name's last part directly inside the app's data directory.
        val resolver: ContentResolver? = contentResolver
        if (resolver != null) {
            val baseDir = File(applicationInfo.dataDir)
            // File(name).name drops any directory parts, so "x/y/logo.png" becomes logo.png.
            val file = File(baseDir, File(name).name)
            try {
                // A name that still resolves outside the directory, such as "..", gives null
                // instead of a path.
                if (file.canonicalFile.parentFile != baseDir.canonicalFile) {
                    return null
                }
                // A provider that returns no stream gives null as well.
                val inputStream: InputStream = resolver.openInputStream(uri) ?: return null
                val outputStream: OutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                // Copies in 1 KB chunks; a read of 0 or -1 ends the copy.
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read <= 0) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
                outputStream.close()
                inputStream.close()
            } catch (e: IOException) {
                return null
            }
            return file.absolutePath
        }
        return null
    }

    /**
     * Handles the upload answer: a non-null response marks a logo as available, stores its id,
     * switches the upload area to its filled state, shows the server's copy of the image and logs
     * upload_logo. A null response changes nothing.
     */
    private fun handleLogoUpload(aData: com.google.gson.JsonObject?) {

        aData?.let {
            isLogoAvailable = true
            val value = Gson().fromJson(it.toString(), UploadLogoDataModel::class.java)
            // This id is the one later sent as logoId with the business details and the saves.
            logoId = value.logo_id

            findViewById<AppCompatImageView>(R.id.imgLogo)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE


            // The preview shows the file_url returned by the server, not the local copy.
            Glide.with(this).asBitmap()
                .load(value.file_url).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<AppCompatImageView>(R.id.imgLogo)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            // The event carries previousScreen, the subscription status when known, and the user
            // id.
            val bundle = Bundle()
            bundle.putString("screen_name", "Business Details")
            bundle.putString("previous_screen_name", previousScreen)

            if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {

                if (PrefsUtils(this).isBusinessSubscribe == "Y") {
                    bundle.putString("subscription_status", "subscribed")
                } else {
                    bundle.putString("subscription_status", "non_subscribed")
                }

            }
            bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
            bundle.putString("user_ID", PrefsUtils(this).userId)
            AnalyticsHelper().logEvent(this, "upload_logo", bundle)
        }


    }

    /**
     * Attaches every click handler of the screen: product image, Next, city picker, logo position,
     * zoom, logo upload, suggestion and removal, similar variants, and Finish.
     */
    private fun onClickView() {
        // Removing the product image restores the add icon and marks the deletion, so saving can
        // drop the stored image.
        findViewById<AppCompatImageView>(R.id.imgRemoveProduct).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imgAddProduct).setImageResource(R.drawable.ic_add_image_new)
            findViewById<AppCompatImageView>(R.id.imgRemoveProduct).visibility = View.GONE
            imagePathProduct = ""
            // "Y" is sent with the save requests as isProductImageDelete.
            isProductImageDelete = "Y"
        }

        // imageType is set before permission is asked, so the crop result goes to the product
        // slot.
        findViewById<AppCompatImageView>(R.id.imgAddProduct).setOnClickListener {
            imageType = "product"
            // Camera and storage permissions are requested together; the cropper opens only when
            // all of them are granted.
            Dexter.withActivity(this).withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {
                            try {
                                selectProductImage()

                            } catch (ex: Exception) {

                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied) {
                            // Only the first denied permission is checked; settings open only when
                            // that one is the camera.
                            if (report.deniedPermissionResponses[0].permissionName == Manifest.permission.CAMERA) {
                                openSettings()
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the request lets the system dialog appear again instead of
                        // showing a rationale.
                        token?.continuePermissionRequest()
                    }
                })
                .check()

        }

        // The arrow shares the label's handler.
        findViewById<View>(R.id.imgNext).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.txtNext).performClick()
        }

        // Next runs only on the form (screenState 1). Checks go in order: name, mobile, second
        // mobile, email, then city, and the first failure shows its toast and stops.
        findViewById<AppCompatTextView>(R.id.txtNext).setOnClickListener {
            if (screenState == 1) {
                // Paging restarts from page 1 for a new design request.
                pageNo = "1"
                totalPage = ""
                // Three characters are needed after trimming: "ab " fails and "abc" passes.
                if (businessName.trim().length < 3) {
                    Toast.makeText(
                        this,
                        "Please provide valid business name",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (mobile.length != (prefsUtils?.phoneSize)?.ifEmpty { "10" }?.toInt()!!) {
                    // Precondition: prefsUtils and its phoneSize must be non-null and, when not
                    // empty, numeric. An empty phoneSize means 10 digits, as in initView.
                    // Otherwise the !! throws NullPointerException or toInt throws
                    // NumberFormatException.
                    Toast.makeText(
                        this,
                        "Please enter valid mobile number...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if ((mobileTwo.isNotEmpty()) && mobileTwo.length != (prefsUtils?.phoneSize)?.ifEmpty { "10" }?.toInt()!!) {
                    // The second number gets the same message as the first.
                    Toast.makeText(
                        this,
                        "Please enter valid mobile number...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (!email.isNullOrEmpty() && !(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    // A non-empty email must match Patterns.EMAIL_ADDRESS; an empty one passes.
                    Toast.makeText(
                        this,
                        "Please enter valid email address...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if ((from == "business" || from == "home_add_business") && cityName.isEmpty()) {
                    // A city is required only in the two flows that show the city row.
                    Toast.makeText(
                        this,
                        "Please select your city...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    // With a logo, the form hides behind the progress layout and getDesigns
                    // starts. Without one, a default-poster category is asked for a photo, and
                    // anything else opens the suggestion sheet with "Y", so picking a logo carries
                    // on to the designs.
                    if (isLogoAvailable == true) {
                        screenState = 2
                        findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linBusinessDetails).visibility =
                            View.GONE
                        getDesigns()
                    } else if (isLogoSelect == true) {
                        screenState = 2
                        findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linBusinessDetails).visibility =
                            View.GONE
                        getDesigns()
                    } else {

                        // The saved category and the screen's own category are checked separately,
                        // with the same message.
                        if (prefsUtils?.businessCategoryId == AppGlobals.defaultPosterId) {
                            Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT)
                                .show()
                        } else if (businessTypeId == AppGlobals.defaultPosterId) {

                            Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            // The name is already at least three characters here, so this check
                            // always passes at this point.
                            if (businessName.isNotEmpty()) {
                                dialogBottomLogoSugggestion("Y")
                            } else {
                                Toast.makeText(
                                    this,
                                    "Enter business name to get create logo",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    // These lines and the events below run for every input that passes validation,
                    // whether or not the design step started.
                    findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.framePreviewElements).visibility =
                        View.VISIBLE
                    // logo_type is upload_logo only for an uploaded logo; a suggested logo counts
                    // as create_logo, because it sets isLogoSelect and not isLogoAvailable.
                    val job = Bundle().apply {
                        putString("business_details_next", "yes")
                        putString("screen_name", "Business Details")
                        putString(
                            "previous_screen_name",
                            previousScreen
                        )
                        if (isLogoAvailable!!) {
                            putString("logo_type", "upload_logo")
                        } else {
                            putString("logo_type", "create_logo")
                        }
                        if (!PrefsUtils(this@BusinessSetupFlowActivity).isBusinessSubscribe.isNullOrEmpty()) {
                            putString(
                                "subscription_status",
                                if (PrefsUtils(this@BusinessSetupFlowActivity).isBusinessSubscribe == "Y") {
                                    "subscribed"
                                } else {
                                    "non_subscribed"
                                }
                            )
                        }

                        putString(
                            "Cat1_Cat2_val_element",
                            "Ease Of Doing Business Value_Relationship_Reduced Effort"
                        )

                        putString(
                            "user_ID",
                            PrefsUtils(this@BusinessSetupFlowActivity).userId
                        )


                    }


                    AnalyticsHelper().logEvent(
                        this@BusinessSetupFlowActivity,
                        "business_details_next_click",
                        job
                    )
                    // The same values go to AppsFlyer; a null user id throws at !!, and the catch
                    // drops only this event.
                    try {
                        val contentList = HashMap<String, Any>()
                        contentList.put("business_details_next", "yes")
                        contentList.put("screen_name", "Business Details")
                        contentList.put(
                            "previous_screen_name",
                            previousScreen
                        )
                        if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                            contentList.put(
                                "subscription_status",
                                if (PrefsUtils(this).isBusinessSubscribe == "Y") {
                                    "subscribed"
                                } else {
                                    "non_subscribed"
                                }
                            )
                        }

                        contentList.put(
                            "user_ID",
                            PrefsUtils(this).userId!!
                        )

                        if ("Y" == "Y") {
                            AppsFlyerLib.getInstance().logEvent(
                                this,
                                "business_details_next_click",
                                contentList
                            )
                        }
                    } catch (ex: java.lang.Exception) {
                        // analytics failures are ignored
                    }

                }
            }
        }

        // Opens a city picker. An empty country code or India uses the app's city search (request
        // 8080); any other country uses Places autocomplete limited to cities in that country
        // (request 9090).
        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {

            // countryIso is read through !!, so a null country code throws.
            if (prefsUtils?.countryIso?.isEmpty()!! || prefsUtils?.countryIso.equals(
                    "IN",
                    true
                )
            ) {
                // The chosen city comes back in onActivityResult as a serialized CityModel.
                startActivityForResult(Intent(this, CitySearchActivity::class.java), 8080)
            } else {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                val fields: List<com.google.android.libraries.places.api.model.Place.Field> =
                    listOf(
                        com.google.android.libraries.places.api.model.Place.Field.ID,
                        com.google.android.libraries.places.api.model.Place.Field.NAME,
                        com.google.android.libraries.places.api.model.Place.Field.ADDRESS_COMPONENTS
                    )


                // Start the autocomplete intent.
                val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields
                ).setTypeFilter(TypeFilter.CITIES)
                    .setCountries(listOf(prefsUtils?.countryIso))
                    .setHint("Search City")
                    .build(this)
                // The Places result is read in onActivityResult from its address components.
                startActivityForResult(intent, 9090)
            }
        }

        // Moves the logo to the top left with an 8 dp margin on the left and on top.
        findViewById<LinearLayout>(R.id.ltLeftSelect).setOnClickListener {
            logoPosition = "1"

            // The params object of imgLogo itself is changed and then applied to whichever view
            // currently shows the logo.
            val layoutParams: FrameLayout.LayoutParams? =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.LEFT // the component resizes to left side
            }
            if (layoutParams != null) {
                layoutParams.setMargins(
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    (8 * resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                    0
                )
            }
            // With no uploaded image, the placeholder text view takes the logo's place.
            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = layoutParams
            } else {

                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = layoutParams
            }


        }

        // Centers the logo horizontally with an 8 dp top margin.
        findViewById<LinearLayout>(R.id.ltCenterSelect).setOnClickListener {
            logoPosition = "2"

            val layoutParams: FrameLayout.LayoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            // Unlike the left option, this cast is not nullable, so imgLogo must have FrameLayout
            // params.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            layoutParams.setMargins(
                0,
                (8 * resources.displayMetrics.density + 0.5f).toInt(),

                0,
                0
            )

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = layoutParams
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams = layoutParams
            }


        }
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro()
        }
        // Moves the form on from the logo section to the product section.
        findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {

            findViewById<View>(R.id.llNotFilledLogo).visibility = View.GONE
            findViewById<View>(R.id.llLogo).visibility = View.GONE
            findViewById<View>(R.id.llProduct).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnNext).visibility = View.GONE

        }

        //Logo
        findViewById<View>(R.id.vLeft).setOnClickListener {
            // The three position views are also clicked by getFrameDetails to apply a saved
            // position, so their side effects must be limited to layout and logoPosition.
            logoPosition = "1"

            // Left uses only an 8 dp left margin: at a density of 3 that is 8 × 3 + 0.5 = 24.5,
            // giving 24 px.
            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.LEFT
            val margLeft = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(margLeft, 0, 0, 0)

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }
        findViewById<View>(R.id.vCenter).setOnClickListener {
            logoPosition = "2"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            // CENTER combined with TOP centers the logo horizontally and keeps it at the top, 8 dp
            // down.
            lp.gravity = Gravity.CENTER or Gravity.TOP
            val marg = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(0, marg, 0, 0)

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }
        findViewById<View>(R.id.vRight).setOnClickListener {
            logoPosition = "3"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            // Right keeps an 8 dp margin on the right and on top.
            lp.gravity = Gravity.RIGHT
            val marg = (8 * resources.displayMetrics.density + 0.5f).toInt()
            val margRight = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(0, marg, margRight, 0)

            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }

        findViewById<AppCompatImageView>(R.id.imgLogo).setOnClickListener {
            // Each logo entry point sets imageType first, so the crop result is treated as a logo.
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        CropPermissionListener1(this@BusinessSetupFlowActivity).onPermissionsChecked(report)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        findViewById<LinearLayout>(R.id.cardUploadLogo).setOnClickListener {
            // Same permission request as the logo image, with its own report listener.
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        CropPermissionListener2(this@BusinessSetupFlowActivity).onPermissionsChecked(report)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        findViewById<LinearLayoutCompat>(R.id.btnUploadLogo).setOnClickListener {
            // A third entry point to the same logo picker.
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        CropPermissionListener3(this@BusinessSetupFlowActivity).onPermissionsChecked(report)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        // Removing the logo puts the upload area back, clears the suggested path, both logo flags
        // and logoId, and shows the placeholder again, so Next will ask for a logo again.
        findViewById<AppCompatImageView>(R.id.imgRemoveLogo).setOnClickListener {

            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.GONE

            // logoId is reset to "" rather than null, because requests read it with !!.
            logoImagePath = ""
            isLogoAvailable = false
            isLogoSelect = false
            logoId = ""

            // The placeholder is scaled to 72 dp square, as in getData.
            val bmp =
                BitmapFactory.decodeResource(this.resources, R.drawable.ic_upload_logo_new)
            val newWidth = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val newHeight = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val resizedBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)

            findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(resizedBitmap)
        }

        // Finish needs at least one selected design. Otherwise it logs the click and starts the
        // save through addBusiness.
        findViewById<AppCompatTextView>(R.id.txtFinish).setOnClickListener {
            // The adapters keep at least one selected, so this mostly catches a grid that had no
            // preselected frame.
            if (selectedFrameIds.size == 0) {
                MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setCancelable(true)
                    .setMessage("Select At Least 1 Design to Go Ahead")
                    .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                // Finish events use the UTM and GCL values from AppGlobals together with the
                // subscription status and user id.
                val bundle = Bundle()
                bundle.putString("screen_name", "Business Setup Finish")
                bundle.putString("previous_screen_name", "Business Details")

                if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                    bundle.putString(
                        "subscription_status",
                        if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    )
                }
                bundle.putString("utm_source", AppGlobals.UTM_SOURCE)
                bundle.putString("utm_medium", AppGlobals.UTM_MEDIUM)
                bundle.putString("utm_campaign", AppGlobals.UTM_CAMPAIGN)
                bundle.putString("gcl_id", AppGlobals.GCL_ID)
                bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
                bundle.putString("user_ID", PrefsUtils(this).userId)
                AnalyticsHelper().logEvent(this, "business_setup_finish_click", bundle)

                try {
                    val map = HashMap<String, Any>()
                    map["screen_name"] = "Business Setup Finish"
                    map["previous_screen_name"] = "Business Details"
                    if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                        map["subscription_status"] =
                            if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                    }
                    map["utm_source"] = AppGlobals.UTM_SOURCE
                    map["utm_medium"] = AppGlobals.UTM_MEDIUM
                    map["utm_campaign"] = AppGlobals.UTM_CAMPAIGN
                    map["gcl_id"] = AppGlobals.GCL_ID
                    map["user_ID"] = PrefsUtils(this).userId!!
                    if ("Y" == "Y") {
                        AppsFlyerLib.getInstance().logEvent(this, "business_setup_finish_click", map)
                    }
                } catch (e: Exception) {
                }

                // addBusiness detects the language and then saves the selected frame JSON through
                // saveDefaultFrameJSON.
                addBusiness()
            }
        }
        // Opens the logo suggestions without moving on ("N"), so a picked logo only fills the
        // form.
        findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).setOnClickListener {
            // Restaurant accounts are asked for a picture and get no suggestions.
            if (prefsUtils?.businessCategoryId == AppGlobals.RESTAURANT_ID || businessTypeId == AppGlobals.RESTAURANT_ID) {
                Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT).show()
            } else {
                // At least three characters, counted before trimming, and not blank after
                // trimming.
                if (businessName.trim().isNotEmpty() && businessName.length >= 3) {

                    val bundle = Bundle()
                    bundle.putString("screen_name", "Business Details")
                    bundle.putString("previous_screen_name", previousScreen)

                    if (!PrefsUtils(this).isBusinessSubscribe.isNullOrEmpty()) {
                        bundle.putString(
                            "subscription_status",
                            if (PrefsUtils(this).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                        )
                    }
                    bundle.putString("Cat1_Cat2_val_element", "Ease Of Doing Business Value_Relationship_Reduced Effort")
                    bundle.putString("user_ID", PrefsUtils(this).userId)
                    AnalyticsHelper().logEvent(this, "create_logo", bundle)

                    dialogBottomLogoSugggestion("N")
                } else {
                    Toast.makeText(this, "Enter business name to get create logo", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        // Swaps the shown footer for its next similar variant each time it is clicked. With three
        // variants, clicks use 0, 1 and 2, and the counter then wraps to 0.
        findViewById<LinearLayoutCompat>(R.id.linColor).setOnClickListener {
            // selectedFooter is read with !!; it is set by selectFrameNew, which also fills
            // similarFrame and shows this button only when variants exist.
            if (similarFrameCount < similarFrame.size) {
                designSuggestionAdapterNew?.replace(selectedFooter!!, similarFrame[similarFrameCount], true)
                similarFrameCount++
            }

            // The wrap is checked after the increment, so the next click starts again with the
            // first variant.
            if (similarFrameCount == similarFrame.size) {
                similarFrameCount = 0
            }
        }

        // Raises logoHeight by 10 up to 280 and redraws the logo, keeping its width within half
        // the card. When the width cap is hit, the height is scaled back down and zoom-in is
        // disabled.
        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).setOnClickListener {
            // Both flags below come out the same, and so do both width branches, so the width
            // limit is always 999 × cardSize / 2000.
            val isFromTemplate = PrefsUtils(this).logoFromTemplate() == "Y"
            val isbitmap = if (isFromTemplate) {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }


            val isbitmap2 = if (PrefsUtils(this).logoFromTemplate() == "Y") {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            // At 280 or more, zoom-in only greys out.
            if (logoHeight < 280) {
                var width = 0
                var height = 0

                if (isbitmap || isbitmap2) {
                    // Half the card: with cardSize 1000 this is 999 × 1000 / 2000 = 499 px.
                    width = 999 * cardSize / 2000
                } else {
                    width = 999 * cardSize / 2000
                }

                // The height changes before any redraw, and every branch below reads the new
                // value.
                logoHeight += 10
                // Once above 120, zooming out is possible again.
                if (logoHeight > 120) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F

                // Example with cardSize 1000 and logoHeight 220: the height is 110 px; a 400 × 100
                // bitmap would be 440 px wide, under 499, so the width becomes 440.
                if (removeLogoBitmap != null) {
                    height = cardSize * logoHeight / 2000
                    val scaledWidth = (removeLogoBitmap!!.width * height) / removeLogoBitmap!!.height
                    height = cardSize * logoHeight / 2000

                    // Cap the logo width and shrink the height to keep the aspect ratio
                    if (scaledWidth > width) {
                        // Example: an 800 × 100 bitmap would be 880 px wide; the height shrinks to
                        // 110 × 499 / 880 = 62 px and logoHeight is stored back as 62 × 2000 /
                        // 1000 = 124.
                        height = (height * width) / scaledWidth
                        logoHeight = (height * 2000) / cardSize
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
                    } else {
                        width = scaledWidth
                    }

                    // The scaled copy is made from removeLogoBitmap each time, so repeated zooming
                    // does not compound scaling losses.
                    val bitmap = Bitmap.createScaledBitmap(removeLogoBitmap!!, width, height, false)
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
                    // For a URL or a file path, the bitmap is loaded again and its width is capped
                    // with minOf, while logoHeight is kept.
                    Glide.with(this).asBitmap().load(imagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The height in pixels comes from the new logoHeight, and the
                                // width follows the bitmap's aspect ratio.
                                val logoSize = cardSize * logoHeight / 2000
                                val scaledWidth = resource.width * logoSize / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, minOf(scaledWidth, width), logoSize, false)
                                )
                            }
                        })
                } else if (logoImagePath.isNotEmpty()) {
                    Glide.with(this).asBitmap().load(logoImagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val logoSize = cardSize * logoHeight / 2000
                                val scaledWidth = resource.width * logoSize / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, minOf(scaledWidth, width), logoSize, false)
                                )
                            }
                        })
                }
            } else {
                // Zoom-in stays disabled until zoom-out brings the height back under 280.
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
            }

        }
        // Lowers logoHeight by 10 while it is above 120 and redraws the logo with its aspect ratio
        // kept. A smaller logo needs no width cap.
        findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).setOnClickListener {
            val isFromTemplate = PrefsUtils(this).logoFromTemplate() == "Y"
            val isbitmap = if (isFromTemplate) {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            val isbitmap2 = if (PrefsUtils(this).logoFromTemplate() == "Y") {
                false
            } else {
                logoImagePath.isNotEmpty() && businessName.isNotEmpty()
            }

            // From 130 one click gives 120; the next click finds 120 not above 120 and only greys
            // out zoom-out.
            if (logoHeight > 120) {
                // A height just above 120, such as 125, can drop below 120 with one click.
                logoHeight -= 10

                // Any height below 280 lets zoom-in work again.
                if (logoHeight < 280) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                if (removeLogoBitmap != null) {
                    // This value is the height in pixels: cardSize 1000 and logoHeight 200 give
                    // 100.
                    val width = (cardSize * logoHeight / 2000)
                    // The width follows the bitmap's aspect ratio: 400 × 100 at a 100 px height
                    // gives 400.
                    val width1 = ((removeLogoBitmap!!.width * width) / removeLogoBitmap!!.height)
                    val height = (cardSize * logoHeight / 2000)
                    val bitmap = Bitmap.createScaledBitmap(
                        removeLogoBitmap!!,
                        width1, height, false
                    )
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
                    // As with zoom-in, the URL and file-path branches load the bitmap again and
                    // scale it in the callback.
                    Glide.with(this).asBitmap().load(imagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val height = cardSize * logoHeight / 2000
                                val width = resource.width * height / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, width, height, false)
                                )
                            }
                        })
                } else if (logoImagePath.isNotEmpty()) {
                    Glide.with(this).asBitmap().load(logoImagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val height = cardSize * logoHeight / 2000
                                val width = resource.width * height / resource.height
                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    Bitmap.createScaledBitmap(resource, width, height, false)
                                )
                            }

                        })
                }
            } else {
                // Greys out zoom-out until zoom-in raises the height again.
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 0.4f
            }

        }
    }

    /**
     * Opens the cropper for the product image; the result lands in the cropImageProfile callback,
     * which fills the product slot because imageType is "product".
     */
    private fun selectProductImage() {
        // No URI is passed, so the cropper lets the user choose the source; the crop guidelines
        // are on, and the result is written as PNG.
        cropImageProfile?.launch(CropImageContractOptions(null, CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
            outputCompressFormat = Bitmap.CompressFormat.PNG
        }))
    }

    // Opens this app's system settings page, where a permanently denied permission can be granted.
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    // Handles the response of saving the selected default frames.
    private fun onSaveDefaultFrameResponse(response: JsonObject?) {
        // With a non-null response the finish label comes back and the first-setup events are
        // logged, then the business id and name are stored and the next screen opens.
        if (response != null) {
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
            // As in addBusinessObserver, the empty-name test has to come before the name is stored
            // below.
            if (prefsUtils?.businessName == "") {
                try {
                    val eventValues = HashMap<String, Any>()
                    eventValues.put("businessName", businessName)
                    AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", eventValues)
                } catch (ex: java.lang.Exception) {
                    // analytics failures are ignored
                }
                // With a flow value of 2 the event name is Business_Setup_2, used as both name and
                // label.
                val eventName = "Business_Setup_${prefsUtils?.setupBusinessFlow}"
                if ("Y" == "Y") {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.setUserId(PrefsUtils(this).userId)
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", eventName)
                    bundle.putInt("eventValue", 1)
                    firebaseAnalytics.logEvent(eventName, bundle)
                }
                // The Facebook app-events logger gets a fixed event name.
                AppEventsLogger.newLogger(this).logEvent("Business_Setup")
            }
            // business_id from this response becomes the saved current business.
            val model = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
            PrefsUtils(applicationContext).businessId = model.business_id
            PrefsUtils(applicationContext).businessName = businessName
            val isActiveWelcomeKit = model.is_active_welcome_kit
            // The welcome kit is offered only to a new business whose response has
            // is_active_welcome_kit "Y".
            if (isFromEdit == "N") {
                if (isActiveWelcomeKit == "Y") {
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
    }


    /**
     * Shows the still-image preview of a DefaultFrame. isFrameSelect loads the frame's image into
     * it, and isMultiSelect toggles the frame's id in selectedFrameIds. The adapters combine the
     * two flags to preview without changing the selection, or the other way round.
     */
    private fun selectFrame(defaultFrameListResponse: DefaultFrame, isFrameSelect: Boolean, isMultiSelect: Boolean) {
        findViewById<FrameLayout>(R.id.frameFlow).visibility = View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility = View.GONE
        // centerCrop with a placeholder colour; IMMEDIATE priority puts this load ahead of the
        // grid thumbnails.
        if (isFrameSelect) {

            Glide.with(this).asBitmap().load(defaultFrameListResponse.image)
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .into(findViewById<AppCompatImageView>(R.id.imgPreview))
        }
        // The toggle runs in both directions: an id already present is removed, so calling with
        // isMultiSelect true twice leaves the list as it was.
        if (isMultiSelect) {
            if (!selectedFrameIds.contains(defaultFrameListResponse.def_frame_id)) {
                selectedFrameIds.add(defaultFrameListResponse.def_frame_id)
            } else {
                selectedFrameIds.remove(defaultFrameListResponse.def_frame_id)
            }
        }
    }


    /**
     * Renders the composed preview of a footer design into framePreviewElements: the logo overlay,
     * the footer strip along the bottom, its text and image elements and its border. It then
     * adopts the given list as selectedFrameIds. With isSimilar false only the variant badge, the
     * list and the counter change.
     */
    private fun selectFrameNew(selectFooter: DefaultFrameNew, isSimilar:Boolean,selectedFrameIds: ArrayList<String>) {
        // Remembered so the variant button knows which footer to replace.
        selectedFooter = selectFooter
        findViewById<FrameLayout>(R.id.frameFlow).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility=View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility=View.VISIBLE
        // The badge shows how many variants exist and bounces while it is visible.
        if (selectFooter.similar_footer_data.size>0) {
            similarFrame=selectFooter.similar_footer_data

            findViewById<AppCompatTextView>(R.id.txtSimilarImgCount).text = " + ${selectFooter.similar_footer_data.size}"
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.VISIBLE
            // Restarting the same animation in onAnimationEnd makes the bounce loop until
            // setAnimation(null) clears it.
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
            findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(animation)
            val finalAnimation: Animation = animation
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(finalAnimation)
                }
            })
        }
        else
        {
            // Clearing the animation stops the loop before the badge is hidden.
            findViewById<LinearLayoutCompat>(R.id.linColor).setAnimation(null)
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.GONE
        }

        // Only a full render clears and rebuilds the preview views.
        if(isSimilar)
        {
            // Old views are removed first, so elements from the previous footer do not stay.
            findViewById<FrameLayout>(R.id.framePreviewElements).removeAllViews()
            // Political designs have no logo overlay; their image elements are drawn with the
            // footer below.
            if(isPolitical!="Y")
            {
                val logoImg = ImageView(this)
                // The logo source order is removeLogoBitmap, then imagePath, then logoImagePath.
                // Each result goes through AnalyticsHelper().processBitmap and is skipped when
                // that returns null.
                if(removeLogoBitmap!=null)
                {
                    val bitmap=AnalyticsHelper().processBitmap(this,removeLogoBitmap!!)
                    if(bitmap!=null)
                    {
                        logoImg.setImageBitmap(bitmap)
                        // w is the logo height in pixels and h its width from the aspect ratio:
                        // cardSize 1000 and logoHeight 200 give 100 px high, and a 300 × 150
                        // bitmap gives 200 px wide.
                        val w=(cardSize* logoHeight/2000);
                        val h=((w*bitmap.width/bitmap.height))
                        val lp = FrameLayout.LayoutParams(
                            h,
                            (cardSize* logoHeight)/2000
                        )
                        // The margin is 40 design units: cardSize 1000 gives 20 px, on the top and
                        // on the side of the chosen position.
                        val custPadding = cardSize * 40 / 2000
                        // "1" is left, "2" is center, and anything else is right, with the margins
                        // matching the gravity.
                        if (logoPosition=="1") {
                            lp.setMargins(custPadding, custPadding, 0, 0)
                            lp.gravity = Gravity.LEFT
                        } else if (logoPosition=="2") {
                            lp.setMargins(0, custPadding, 0, 0)
                            lp.gravity = Gravity.CENTER_HORIZONTAL
                        } else {
                            lp.setMargins(0, custPadding, custPadding, 0)
                            lp.gravity = Gravity.RIGHT
                        }
                        logoImg.layoutParams = lp
                    } }
                else
                {
                    // An uploaded image is tried before the suggested one; the size and margin
                    // rules match the bitmap branch.
                    if (imagePath.isNotEmpty())
                    {
                        Glide.with(this).asBitmap().load(imagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                    else
                    {
                        // With no uploaded image, the suggested logo URL is loaded.
                        Glide.with(this).asBitmap().load(logoImagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                }

                // The logo view is added at once, before an asynchronous bitmap arrives; its image
                // and layout params are set later by the load callback.
                findViewById<FrameLayout>(R.id.framePreviewElements).addView(logoImg)
            }



            // The footer strip and its elements are added only after its image loads, so they are
            // added after the logo view and draw over it.
            Glide.with(this).asBitmap().load(selectFooter.footer_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    )
                    {
                        // The strip is 350 design units high: a 1000 px card gives 175 px.
                        val fH=(cardSize*350/2000);
                        val frameImg = ImageView(this@BusinessSetupFlowActivity)
                        val lp = FrameLayout.LayoutParams(
                            cardSize,
                            fH
                        )
                        // Anchored to the bottom of the card at the card's full width.
                        lp.gravity = Gravity.BOTTOM
                        frameImg.layoutParams = lp
                        frameImg.setImageBitmap(resource)
                        findViewById<FrameLayout>(R.id.framePreviewElements).addView(frameImg)
                        // Each element is placed on the 2000-unit grid relative to the top of the
                        // strip.
                        val selectedElementModule=selectFooter.footer_element_data
                        for(element in selectedElementModule)
                        {
                            // Every non-image element is shown as text.
                            if (element.field_type != "image")
                            {
                                val textView=TextView(this@BusinessSetupFlowActivity)
                                val lp = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                textView.layoutParams = lp
                                // Colours are accepted with or without the leading '#': "ffffff"
                                // becomes "#ffffff". Color.parseColor throws for anything else.
                                if (element.font_color.startsWith("#"))
                                    textView.setTextColor(Color.parseColor(element.font_color))
                                else
                                    textView.setTextColor(Color.parseColor("#${element.font_color}"))
                                // All footer text uses one bundled font.
                                textView.typeface = ResourcesCompat.getFont(this@BusinessSetupFlowActivity, R.font.robotocondensed)
                                textView.includeFontPadding = true
                                if (element.text_align=="Y")
                                {
                                    textView.gravity = Gravity.CENTER
                                }
                                // Font size is in design units turned into pixels: size 60 on a
                                // 1000 px card gives 30 px.
                                textView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    (cardSize * element.font_size.toFloat()/2000F)
                                )
                                // The text comes from the current form values; other field names
                                // give an empty text view.
                                when (element.field_name) {
                                    "fname" -> {
                                        textView.text = businessName
                                    }
                                    "mobile" -> {
                                        // The main phone number is read from the field rather than
                                        // from mobile.
                                        textView.text = findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString()
                                    }
                                    "mobile2" -> {
                                        textView.text = mobileTwo
                                    }
                                    "website" -> {
                                        textView.text = website
                                    }
                                    "email" -> {
                                        textView.text = email
                                    }
                                    "address" -> {
                                        textView.text = address
                                    }
                                    else -> {}
                                }
                                // The default lift is 6 px. An address over 80 characters gets a
                                // 10 dp right margin and a 12 px lift, leaving more room when it
                                // wraps.
                                var marginBottom=6;
                                if(element.field_name=="address")
                                {
                                    if(address.length>80)
                                    {
                                        val scale: Float = this@BusinessSetupFlowActivity.resources.displayMetrics.density
                                        val dpAsPixels: Int = (10 * scale + 0.5f).toInt()
                                        lp.setMargins(0, 0, dpAsPixels, 0)
                                        textView.layoutParams = lp
                                        marginBottom=12
                                    }
                                }
                                // x and y are scaled positions: on a 1000 px card with a 175 px
                                // strip, text_pos_top 100 gives y = 825 + 50 − 6 = 869.
                                textView.x =
                                    (cardSize * element.text_pos_left.toFloat() / 2000F)
                                textView.y =
                                    ((cardSize - fH) + ((element.text_pos_top.toFloat() * cardSize) / 2000F)-marginBottom)
                                findViewById<FrameLayout>(R.id.framePreviewElements).addView(textView)
                            }
                            else
                            {
                                // Image elements are drawn only for political designs, using the
                                // logo as their picture.
                                if(isPolitical=="Y")
                                {
                                    val imageView = ImageView(this@BusinessSetupFlowActivity)
                                    // Sizes are rounded before scaling: an img_width of 150.6
                                    // becomes 151, then 1000 × 151 / 2000 = 75 px on a 1000 px
                                    // card.
                                    val w = ((cardSize * element.img_width.toFloat().roundToInt()) / 2000)
                                    val h = ((cardSize * element.img_height.toFloat().roundToInt()) / 2000)
                                    imageView.layoutParams = FrameLayout.LayoutParams(
                                        w,
                                        h
                                    )

                                    if(removeLogoBitmap!=null)
                                    {
                                        val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,removeLogoBitmap!!)
                                        if(bitmap!=null)
                                        {
                                            // Any shape other than "square" is clipped to an oval
                                            // by getCircleBitmap.
                                            if (element.img_shape != "square")
                                                imageView.setImageBitmap(getCircleBitmap(bitmap))
                                            else
                                                imageView.setImageBitmap(bitmap)
                                        }
                                    }
                                    else
                                    {
                                        // The same source order as the overlay: removeLogoBitmap
                                        // first, then imagePath, then logoImagePath.
                                        if (!imagePath.isNullOrEmpty())
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(imagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=resource
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                        else
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(logoImagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=resource
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                    }

                                    // CENTER_CROP fills the element box without distortion.
                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                    // Image elements use the same position formula as text,
                                    // without the bottom lift.
                                    imageView.x =
                                        ((cardSize * element.text_pos_left
                                            .toFloat()) / 2000F)
                                    imageView.y =
                                        ((cardSize - fH) + ((element.text_pos_top
                                            .toFloat() * cardSize) / 2000F))
                                    findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                                }
                            }
                        }
                        // Only the first border image is drawn, over the whole card.
                        if(selectFooter.border_data.size>0)
                        {
                            val imageView = ImageView(this@BusinessSetupFlowActivity)
                            val w = ((cardSize * 1))
                            val h = ((cardSize * 1))
                            imageView.layoutParams = FrameLayout.LayoutParams(
                                w,
                                h
                            )
                            // Loaded directly into the square view that covers the card.
                            Glide.with(this@BusinessSetupFlowActivity).load(selectFooter.border_data[0].border_img).into(imageView)
                            findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                        }
                    }
                })
        }
        // The given list becomes the activity's list, so the adapter and the activity keep sharing
        // one instance.
        this.selectedFrameIds =selectedFrameIds
        // The counter shows the selection out of the maximum of five.
        findViewById<TextView>(R.id.txtSelectedFrameCount).text=this.selectedFrameIds.size.toString()+"/5"
    }

    /**
     * Sizes both preview cards as squares and hides the preview row until getDesigns shows it.
     * onCreate calls this after getData, initView and onClickView, so the design step always has a
     * card size.
     */
    private fun setCardSize()
    {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        // Screen width less 32 dp: 1080 px at a density of 2.75 gives 1080 − 88 = 992 px.
        cardSize = displayMetrics.widthPixels - (32 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<CardView>(R.id.cardView).layoutParams.width=cardSize
        findViewById<CardView>(R.id.cardView).layoutParams.height=cardSize
        findViewById<CardView>(R.id.cardViewPreview).layoutParams.width=cardSize
        findViewById<CardView>(R.id.cardViewPreview).layoutParams.height=cardSize
        // The preview row stays hidden until getDesigns shows it.
        findViewById<LinearLayoutCompat>(R.id.linPreview).visibility=View.GONE
    }

    private fun setupFrames(arrayList: ArrayList<RandomImageModel>) {
        findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
        // Indicators and swipe handling exist only for more than one image. With one image or
        // none, the indicator row is hidden and no swipe listener is set; a single image is still
        // shown through changeFrame.
        if(arrayList.size>1)
        {
            findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.VISIBLE
            for(i in arrayList.indices)
            {
                // Each dot is active when its index equals currentImage; currentImage keeps its
                // earlier value in this branch.
                addIndicator(currentImage, i)
                // Every image is preloaded, so swipes show it without waiting for the network.
                Glide.with(this).load(arrayList[i].img).preload()
            }
            // Swipes on the preview card step through the images; each swipe redraws the dots and
            // slides the new image in.
            findViewById<CardView>(R.id.cardViewPreview).setOnTouchListener(object : SwipeGestureListener(this) {
                override fun onSwipeRight() {
                    super.onSwipeRight()
                    // A right swipe goes back one image and does nothing on the first one.
                    if (currentImage != 0) {
                        if(arrayList.size>0)
                        {
                            --currentImage
                            changeFrame()
                            this@BusinessSetupFlowActivity.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
                            for (i in arrayList.indices) {
                                addIndicator(currentImage, i)
                            }


                            val imgContentSample2 = this@BusinessSetupFlowActivity.findViewById<AppCompatImageView>(R.id.imgContentSample2)
                            // Starts one card width to the left and slides in over 300 ms;
                            // fillAfter keeps the end position.
                            val animate =
                                TranslateAnimation(-imgContentSample2.width.toFloat(), 0f, 0f, 0f)
                            animate.duration = 300L
                            animate.fillAfter = true
                            imgContentSample2.startAnimation(animate)
                        }
                    }
                }

                override fun onSwipeLeft() {
                    super.onSwipeLeft()
                    // A left swipe goes forward one image and does nothing on the last one.
                    if (currentImage != arrayList.size - 1) {
                        ++currentImage
                        changeFrame()
                        this@BusinessSetupFlowActivity.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
                        for (i in arrayList.indices) {
                            addIndicator(currentImage, i)
                        }

                        val imgContentSample2 = this@BusinessSetupFlowActivity.findViewById<AppCompatImageView>(R.id.imgContentSample2)
                        // Slides in from the right, the opposite of the right swipe.
                        var animate =  TranslateAnimation(imgContentSample2.width.toFloat(), 0F, 0F, 0F)
                        animate.duration = 300L
                        animate.fillAfter = true
                        imgContentSample2.startAnimation(animate)
                    }
                }
            })

            // The current image is shown at once, before any swipe.
            changeFrame()
        } else {
            findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
            if (arrayList.isNotEmpty()) {
                // A single image always starts at index 0, so changeFrame cannot read past it.
                currentImage = 0
                changeFrame()
            }
        }
    }

    /**
     * Closes the dialog and goes back one step, through onBackPressed's own step handling.
     */
    private fun onTransparentLogoErrorConfirmed(di: DialogInterface, which: Int) {
        di.dismiss()
        onBackPressed()
    }

    /**
     * Sends the full business together with the comma-joined selected design ids; the answer goes
     * to the addBusinessObserver overload that takes a JsonObject.
     */
    fun addBusinessObserver(businessNameLang: String) {
        // Joins the ids with commas: ["12", "15", "20"] gives "12,15,20", and an empty list gives
        // "".
        var selectedFrame = ""
        for (i in selectedFrameIds.indices) {
            selectedFrame += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1)
                selectedFrame += ","
        }
        // Swaps the finish label for a spinner while the request runs. The result handler swaps
        // them back, also when the request fails.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        // A fixed colour is sent, the main phone is read from the field, and logoId is read with
        // !!.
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
        ).observe(this){ response -> addBusinessObserver(response) }
    }

    /**
     * Same as addBusinessObserver, but through addBusinessAndSaveFrame, and the answer goes to
     * addBusinessObserverNew.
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

        // The arguments are identical to addBusiness in the same order; only the view-model method
        // differs.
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
        ).observe(this){ response -> addBusinessObserverNew(response) }
    }

    /**
     * Opens the logo suggestion sheet. isGoNext "Y" means that picking a logo also moves on to the
     * design step. Each call creates a new sheet and replaces mBSLogoDialog.
     */
    fun dialogBottomLogoSugggestion(isGoNext: String) {
        // The activity keeps this reference, so selectLogo and the close button can dismiss the
        // sheet that is open.
        mBSLogoDialog = BottomSheetDialog(this)
        val view: View = this.layoutInflater.inflate(R.layout.dialog_bottom_logo_suggestion, null)
        mBSLogoDialog?.setContentView(view)
        val bottomSheetBehavior: com.google.android.material.bottomsheet.BottomSheetBehavior<*> =
            com.google.android.material.bottomsheet.BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED)
        // The sheet is limited to the screen height less 200 dp: 2340 px at a density of 2.75
        // gives 2340 − 550 = 1790 px.
        val params: ViewGroup.LayoutParams = view.layoutParams
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val maxHeight = height - (50 * 4 * resources.displayMetrics.density + 0.5f).toInt()
        params.height = maxHeight
        // These views exist only after setContentView, so the !! reads follow it.
        val imgClose: ImageView = mBSLogoDialog?.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val pbLogoSuggestion: ProgressBar = mBSLogoDialog?.findViewById<ProgressBar>(R.id.pbLogoSuggestion)!!
        val rvLogo: RecyclerView = mBSLogoDialog?.findViewById<RecyclerView>(R.id.rvLogo)!!

        // The logo request goes out only after language detection, with "" when the language is
        // undetermined or detection fails.
        LanguageIdentification.getClient().identifyLanguage(businessName)
            .addOnSuccessListener { languageCode ->
                onLanguageIdentified(this, pbLogoSuggestion, rvLogo, isGoNext, languageCode)
            }.addOnFailureListener { exception ->
                onLanguageIdentificationFailed(this, pbLogoSuggestion, rvLogo, isGoNext, exception)
            }

        // The close button dismisses through the companion helper, which checks that the sheet is
        // showing.
        imgClose.setOnClickListener { v -> onLogoDialogCloseClicked(this, v) }
        // Shown only if it is not already showing.
        if (!mBSLogoDialog?.isShowing!!)
            mBSLogoDialog?.show()
    }

    /**
     * Observes the frame pages for this business and hands every emission to
     * onDefaultFrameJSONLoaded.
     */
    fun getDefaultFrameJSON() {
        businessViewModel.getDefaultFrameJSON(this, businessId, pageNo, randNumber).observe(this) { response ->
            onDefaultFrameJSONLoaded(this, response)
        }
    }

    /**
     * Sends the form values and the detected language to getFrameDesigns; every response is
     * handled by handleDesignResponse.
     */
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
        ).observe(this) { response ->
            handleDesignResponse(response)
        }
    }

    /**
     * Requests logos generated from the business name in the given language and fills the sheet's
     * grid through handleLogoResponse.
     */
    fun getLogoFromName(pbLogoSuggestion: ProgressBar, rvLogo: RecyclerView, isGoNext: String, detectedLan: String) {
        businessViewModel.getLogoFromName(this, businessName, detectedLan, businessId, businessTypeId).observe(this) { response ->
            handleLogoResponse(pbLogoSuggestion, rvLogo, isGoNext, response)
        }
    }

    /**
     * Picks the next screen from the value of from. Every branch but the push-notification one
     * calls finish(); that one starts MainActivity with CLEAR_TASK, which removes this screen as
     * well.
     */
    fun gotoNext() {

        // Both custom text flows open the same editor with an empty template.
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
            // The business flows return to their caller with RESULT_OK and the launch intent as
            // the result data.
            setResult(RESULT_OK, intent)
            finish()
        } else if (from == "eProfile") {
            val intent = Intent(this, WebProfileActivity::class.java)
            intent.putExtra("previousScreen", "Business Setup Finish")
            startActivity(intent)
            finish()

        } else if (from == "pushNotification" || from == "otherCountry") {
            // The screen name is added to the app's history before MainActivity opens.
            AppGlobals.screenHistory.add("Business Setup Finish")
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        } else if (from == "home" || from == "home_home") {
            // The home flows keep the back stack and only finish this screen.
            AppGlobals.screenHistory.add("Business Setup Finish")
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()

        } else {
            // Every other flow, including an unknown value, opens the image creator with the
            // original context.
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

    /**
     * Sends one frame to the editor page by calling window.getTemplateInfo with its details.
     * isCallingBusiness is 1 when called after the page loads and 0 when called from a grid tap.
     * The frame's JSON comes back later through jsonLoaded.
     */
    fun loadJson(
        isCallingBusiness: Int,
        defaultFrameJSONModel: DefaultFrameJSONModel,
        randomCatImg: ArrayList<RandomImageModel>
    ) {

        // The web spinner shows while the frame is loading.
        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE

        // The user token is read from preferences and sent to the page with the call.
        val userToken = prefsUtils?.getUserToken()
        // The first background image is always used, so randomCatImg must not be empty.
        val imgUrl = randomCatImg[0].img

        // Template width and height are 2000, the same design scale used for logoHeight; width
        // passes dpWidth, and logo_img_size passes the size of the last suggested logo.
        val JS =
            "window.getTemplateInfo({detail: {user_token:\"$userToken\", frame_id:\"${defaultFrameJSONModel.id}\", isColorFromLogo:\"$isColorFromLogo\", business_id: $businessId, is_call_business: $isCallingBusiness, template_id: \"${defaultFrameJSONModel.frame_json}\", type:\"frame\", width:${dpWidth}, template_height: 2000, template_width:2000,bg_image:\"$imgUrl\", app_logo_height:${logoHeight}, logo_img_size: { height: ${logoHeightNew}, width: ${logoWidthNew}}}})"
        // The callback runs once the script has been evaluated, before the page reports the JSON.
        webview!!.evaluateJavascript(JS) { _ ->
            try {

                findViewById<View>(R.id.viewLogoBg)?.visibility =
                    View.VISIBLE

                findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.VISIBLE
                // Touches blocked by manageWebView or by a grid selection are allowed again here.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            } catch (ex: Exception) {
            }
        }

    }

    //    Upload Logo
    fun logoUploadObserver(isConvertLogo: String) {

        // Uploads imagePath with the given conversion flag. Touches are blocked until the answer
        // arrives, which handleLogoUpload then applies.
        findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.VISIBLE

        // Input is blocked while the upload runs. It is cleared when the upload answers.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Every emission clears the block, a null one included; only handleLogoUpload checks for
        // null.
        businessViewModel.uploadLogo(this, isConvertLogo, imagePath).observe(this) {

            findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE

            // The upload has answered, so the screen takes touches again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            handleLogoUpload(it)
        }


    }


    /**
     * Prepares the editor web view for the first frame: records its id, blocks touches, computes
     * the editor width in dp, configures and loads the editor page, registers the JS bridge, and
     * sends the frame once the page has finished loading.
     */
    fun manageWebView(
        defaultFrameJSONModel: DefaultFrameJSONModel,
        randomCatImg: ArrayList<RandomImageModel>
    ) {

        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // Answers from the page are accepted only for this id.
        finalSelectedFrameId = defaultFrameJSONModel.id

        // Touches stay blocked until loadJson's callback clears the flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // 1080 px at a density of 2.75 gives 392.7 dp, so the editor gets about 360.7 after the 32
        // dp card inset.
        dpWidth = (width / resources.displayMetrics.density)
        dpWidth -= 32

        webview = findViewById(R.id.webview)
        webview!!.settings.javaScriptEnabled = true
        webview!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webview!!.settings.domStorageEnabled = true
        webview!!.isHorizontalScrollBarEnabled = true
        // Clearing the cache makes the editor page load fresh each time.
        webview!!.clearCache(true)
        // The editor URL comes from KeySS.frameEditor().
        webview!!.loadUrl(KeySS.frameEditor())

        // The page calls jsonLoaded through this name.
        webview!!.addJavascriptInterface(MyJavascriptInterface(), "MyJavascriptInterface")

        // Stops the parent scroll view from taking the gesture, so drags inside the editor reach
        // the page. Returning false lets the web view handle the touch.
        webview!!.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener false
        }

        // Send the template data once the editor page has loaded
        webview!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Sends the frame only after the page has loaded, as the call to getTemplateInfo
                // needs the page's script.
                loadJson(1, defaultFrameJSONModel, randomCatImg)
            }
        }
        webview!!.webChromeClient = object : WebChromeClient() {
        }

    }

    /**
     * Handles the two city pickers: 8080 is the app's city search and 9090 is Places autocomplete.
     * Both fill the city fields and the city label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Every CityModel field used is read with !!, so a city without id, name, district,
            // state, country or ISO code throws.
            8080 -> {
                // A cancelled search, or one without a cityModel, leaves the current city as it
                // is.
                if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("cityModel") != null) {
                    val cityModel = data.getSerializableExtra("cityModel") as CityModel

                    // stateShortName is not set from this result.
                    cityId = cityModel.id!!
                    cityName = cityModel.city_name!!
                    districtname = cityModel.district!!
                    stateName = cityModel.state!!
                    countryName = cityModel.country!!
                    countryShortName = cityModel.country_iso!!

                    findViewById<AppCompatTextView>(R.id.txtCity).text =
                        "$cityName, $districtname, $stateName, $countryName"

                }
            }


        }

        when (requestCode) {
            // Places results are read only with RESULT_OK; an error is logged, and a cancel does
            // nothing.
            9090 -> {
                if (resultCode == RESULT_OK) {
                    data?.let {
                        // getPlaceFromIntent reads the Place from the result intent.
                        val place = Autocomplete.getPlaceFromIntent(data)

                        // addressComponents is forced non-null. Only the first type of each
                        // component is compared, and fields not found are left empty.
                        cityName = ""
                        districtname = ""
                        stateName = ""
                        stateShortName = ""
                        countryName = ""
                        countryShortName = ""
                        // Example: components with first types locality,
                        // administrative_area_level_2, administrative_area_level_1 and country
                        // fill city, district, state (with short name) and country (with short
                        // name).
                        for (i in 0 until place.addressComponents?.asList()!!.size) {

                            val addressComponent = place.addressComponents?.asList()?.get(i)


                            // A component whose first type matches none of these is skipped.
                            if (addressComponent?.types?.get(0) == "locality") {
                                cityName = addressComponent?.name!!
                            }

                            if (addressComponent?.types?.get(0) == "administrative_area_level_2") {
                                districtname = addressComponent?.name!!

                            }

                            if (addressComponent?.types?.get(0) == "administrative_area_level_1") {
                                stateName = addressComponent?.name!!
                                stateShortName = addressComponent?.shortName!!
                            }

                            if (addressComponent?.types?.get(0) == "country") {
                                countryName = addressComponent?.name!!
                                countryShortName = addressComponent?.shortName!!
                            }

                        }

                        // Empty parts stay in the label as empty slots between the commas.
                        val cityAddress =
                            "" + cityName + ", " + districtname + ", " + stateName + ", " + countryName

                        findViewById<AppCompatTextView>(R.id.txtCity).text = cityAddress

                    }

                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    // Only the status message is logged; the city is not changed.
                    val status = data?.let { Autocomplete.getStatusFromIntent(it) }
                    status?.statusMessage?.let { Log.i("TAG", it) }
                }
                return
            }
        }
    }


    /**
     * Hides the keyboard, then leaves the design step and returns to the form if the options are
     * showing; only on the form does Back close the screen.
     */
    override fun onBackPressed() {

        // With nothing focused, a new View's window token is used; any failure is swallowed.
        try {
            val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        } catch (e: java.lang.Exception) {

        }

        // The options being visible is the test for being on the design step.
        if (findViewById<LinearLayout>(R.id.linOption).visibility == View.VISIBLE) {

            // Selections and collected frame JSON are dropped, so Next starts a fresh design step.
            selectedFrameIds = arrayListOf()
            findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
            // Touches blocked by a pending selection are allowed again.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            finalSelectedFrames = arrayListOf()
            findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linOption).visibility = View.GONE
            findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltProgress).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linBusinessDetails).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.linPreview).visibility = View.GONE
            findViewById<FrameLayout>(R.id.frameFlow).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.framePreview).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
            // The form's Next handler works again once screenState is back to 1.
            screenState = 1
            findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
            // The view model gets a fresh MutableLiveData for the frame pages.
            businessViewModel.setDefaultFrameJSONData(MutableLiveData())

        } else {
            // On the form, Back closes the screen as usual.
            super.onBackPressed()
        }

    }

    /**
     * Sets the layout, initialises analytics and Places, then runs getData, initView, onClickView
     * and setCardSize in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.telrefen.R.layout.activity_business_setup_flow)
        // A random number from 0 to 9998 with zero padding to four digits: 7 becomes "0007".
        randNumber = String.format("%04d", Random().nextInt(9999))
        AnalyticsHelper().initialize(this)
        // Places is initialised with English as the locale, before the city picker can open the
        // autocomplete.
        Places.initialize(applicationContext, KeySS.googlePlaceKey(), Locale.ENGLISH)

        // prefsUtils must be set before getData, which reads the city fields through
        // prefsUtils?.…!! and would throw on a null instance.
        prefsUtils = PrefsUtils(this)
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)


        // getData may start getFrameDetails, whose observer fills the form views set up by
        // initView.
        getData()
        initView()
        onClickView()
        // Runs last, so cardSize is known before any design preview is drawn.
        setCardSize()

    }

    /**
     * Saves the JSON of the selected frames with the logo height and hands the answer to
     * onSaveDefaultFrameResponse. The finish label turns into a spinner for the duration of the
     * request.
     */
    fun saveDefaultFrameJSON(languageCode: String) {

        // Joins the selected ids with commas, as the addBusiness requests do.
        var frameIds = ""

        for (i in selectedFrameIds.indices) {
            frameIds += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1) {
                frameIds += ','
            }
        }

        // onSaveDefaultFrameResponse shows the label again and hides the spinner.
        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        // The whole list goes out as one JSON array, built by Gson from each FinalSelectedFrame.
        val finalSelectedFrameString = Gson().toJson(finalSelectedFrames)

        // The business id, the JSON and logoHeight as a string are sent.
        businessViewModel.saveDefaultJSONFrameWith(
            this,
            businessId,
            finalSelectedFrameString,
            logoHeight.toString()
        ).observe(
            this
        ) {
            onSaveDefaultFrameResponse(it)
        }

    }

    /**
     * Applies a logo picked from the suggestions: switches the upload area to its filled state,
     * records the logo, clears any uploaded logo, optionally moves on to the designs, and closes
     * the sheet. It then loads the image, sets logoHeight from the length of the name, and caps
     * the width at half the card.
     */
    fun selectLogo(logoModel: LogoModel, isGoNext: String) {

        findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE

        // A suggested logo sets isLogoSelect, not isLogoAvailable, and both let Next continue.
        isLogoSelect = true
        logoId = logoModel.logo_id
        logoImagePath = logoModel.logo_img!!

        // Clearing the uploaded bitmap and path makes every preview fall back to logoImagePath.
        removeLogoBitmap = null

        imagePath = ""

        findViewById<AppCompatImageView?>(R.id.imgLogo)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.VISIBLE

        // "Y" comes from Next without a logo; the flow then continues to the design step at once.
        if (isGoNext == "Y") {
            findViewById<LinearLayout>(R.id.linBusinessDetails).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE
            getDesigns()
            screenState = 2
        }

        // The sheet is read with !!, so it must have been created by dialogBottomLogoSugggestion.
        if (mBSLogoDialog!!.isShowing) {
            mBSLogoDialog?.dismiss()
        }

        // ARGB_8888 keeps the transparency of the logo.
        val requestOptions: RequestBuilder<Bitmap> =
            Glide.with(this)                                    // inside an activity
                .asBitmap()
                .load(logoModel.logo_img)
                .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))

        requestOptions.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // 280 is the starting height; it is kept only when the logo comes from a template.
                logoHeight = 280
                // Longer names get a smaller logo: 1 to 5 characters give 200, 6 to 10 give 175,
                // 11 to 15 give 130, and an empty name or more than 15 give 100. Length 10 already
                // matches the second range.
                if (PrefsUtils(this@BusinessSetupFlowActivity).logoFromTemplate() != "Y") {
                    when (businessName.length) {
                        in 1..5 -> {
                            logoHeight = 200
                        }

                        in 6..10 -> {
                            logoHeight = 175
                        }

                        in 10..15 -> {
                            logoHeight = 130
                        }

                        else -> {
                            logoHeight = 100
                        }
                    }
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1.0f
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1.0f

                // The raw size goes to the editor page as logo_img_size.
                logoHeightNew = resource.getHeight()
                logoWidthNew = resource.getWidth()
                // The width limit is half the card: 499 px on a 1000 px card.
                val imageInitialWidth = cardSize * 999 / 2000
                // Example: cardSize 1000, a name of 7 characters (175) and a 600 × 200 image give
                // a height of 87 px and a width of 261 px, under the limit.
                val imageCurrentWidth =
                    (resource.getWidth()) * (logoHeight * cardSize / 2000) / resource.getHeight()
                val imageCurrentHeight = logoHeight * cardSize / 2000
                var newImageWidth = imageCurrentWidth
                var newImageHeight = imageCurrentHeight

                // Shrink the logo proportionally when it is wider than the allowed width
                if (imageCurrentWidth > imageInitialWidth) {
                    // Example: a 1200 × 100 image with a 3-character name (200) would be 1200 px
                    // wide; it becomes 499 × 41 px, and logoHeight is stored back as 82, below the
                    // zoom-out floor of 120.
                    newImageWidth = imageInitialWidth
                    newImageHeight = newImageWidth * imageCurrentHeight / imageCurrentWidth
                    // logoHeight is recomputed from the pixel height, so later zooming starts from
                    // the capped size.
                    logoHeight = 2000 * (newImageHeight) / cardSize

                }
                // Unfiltered scaling is used, as in the zoom handlers.
                val half =
                    Bitmap.createScaledBitmap(resource, newImageWidth, newImageHeight, false)
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(half)
                // The upload tile shows the same scaled logo.
                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(half)

                findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
            }
        })
    }


    /**
     * Returns a new bitmap in which every pixel takes the given colour and keeps its own alpha,
     * giving a solid silhouette of the shape. The input is not changed.
     */
    fun tintImage(bitmap: Bitmap, color: Int): Bitmap? {
        val paint = Paint()
        // With SRC_IN the colour is kept only where the source pixel is opaque.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val bitmapResult = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapResult)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmapResult
    }


    /**
     * Shows a message that cannot be cancelled by tapping outside; only the button closes it.
     */
    fun transparentLogoErrorMsg() {
        val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        // Not cancelable, so the user has to confirm.
        builder.setCancelable(false)
        builder.setMessage("Transparent Logo Not Supported")
        builder.setPositiveButton(
            "Got it",
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        builder.show()
    }

    // Consumes every touch so the preview web view cannot be scrolled or clicked
    private fun onManageWebViewTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Bridge that the editor page calls through the name MyJavascriptInterface, registered in
     * manageWebView.
     */
    inner class MyJavascriptInterface {

        /**
         * WebView runs bridge methods on its own background thread, not the main thread, so the
         * view work below is posted to Dispatchers.Main.
         */
        @JavascriptInterface
        fun jsonLoaded(data: String, frameId: String) {
            // An answer for a frame other than the one last sent is ignored, for example when the
            // user tapped another tile before the earlier frame answered.
            if (frameId == finalSelectedFrameId) {
                val finalSelectedFrame = FinalSelectedFrame()
                finalSelectedFrame.frame_id = frameId
                finalSelectedFrame.frame_json = data
                // When the list is empty nothing is stored; on the grid path it is seeded by the
                // first page.
                if (finalSelectedFrames.size > 0) {
                    val index = finalSelectedFrames.indexOfFirst { it.frame_id == frameId }
                    // A frame id not in the list yet is appended. A listed id overwrites its own
                    // entry, so repeated loads never duplicate it.
                    if (index < 0) {
                        finalSelectedFrames.add(finalSelectedFrame)
                    } else {
                        finalSelectedFrames[index] = finalSelectedFrame
                    }
                }
            }
            // Runs on the main thread, because views may only be touched there.
            GlobalScope.launch(Dispatchers.Main) {
                // The selected frame's JSON is in, so the wait set up by the frame tap ends.
                hideCenterProgress()
                if (totalPage.isNotEmpty() && pageNo != totalPage && currentImage > 5) {
                    pageNo = (pageNo.toInt() + 1).toString()
                }
            }
        }
    }

    /**
     * Grid of frames for the final step. A tap on the tile previews the frame in the editor; the
     * check mark adds or removes the frame, with between one and five kept. An added frame is also
     * sent to the editor, with a spinner and blocked touches until it answers.
     */
    @SuppressLint("NotifyDataSetChanged")
    class DesignSuggestionAdapterFinal(
        val activity: BusinessSetupFlowActivity,
        val randomCatImg: ArrayList<RandomImageModel>?,
    ) : RecyclerView.Adapter<DesignSuggestionAdapterFinal.Holder>() {

        /**
         * Page "1" adopts the caller's list itself, and later pages are appended to it.
         */
        var footerData = ArrayList<DefaultFrameJSONModel>()
        /**
         * The adapter's own selection list; once the user taps a check mark, the activity's
         * selectedFrameIds points to this same list.
         */
        private var selectedFooter = ArrayList<String>()
        /**
         * Redraws everything after each page with notifyDataSetChanged.
         */
        fun addData(footerData: ArrayList<DefaultFrameJSONModel>, pageNo: String) {
            if (pageNo == "1") {
                this.footerData = footerData
                notifyDataSetChanged()
            } else {
                this.footerData.addAll(footerData)
                notifyDataSetChanged()
            }

        }

        override fun getItemCount() = footerData.size


        /**
         * Returning the position as the view type gives each row its own type, so RecyclerView
         * does not recycle a holder into another position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }


        /**
         * Marks and shows the selection of each frame, and loads a 256 px thumbnail.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val model = footerData[position]
            holder.imgSelect.visibility = View.VISIBLE
            // Frames the server marked selected join the selection the first time they are bound;
            // the contains check stops duplicates on rebinding.
            if (model.is_selected == "Y" && !selectedFooter.contains(footerData[position].id)) {
                selectedFooter.add(footerData[position].id)
            }

            if (model.is_selected == "Y") {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }

            // Thumbnails skip the memory cache but use the disk cache for both the source and the
            // result.
            Glide.with(activity)
                .asDrawable()
                .load(model.preview_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(256, 256).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        holder.imgRowRecommended.setImageDrawable(resource)
                    }
                })

            // position is captured when the row is bound, which is valid because rows are never
            // recycled across positions.
            holder.imgSelect.setOnClickListener {
                if (selectedFooter.contains(footerData[position].id)) {
                    // The last selected frame cannot be removed.
                    if (selectedFooter.size == 1) {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("Select At Least 1 Design to Go Ahead")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    } else {

                        selectedFooter.remove(footerData[position].id)
                        footerData[position].is_selected = "N"
                        notifyItemChanged(position)
                        // The activity now shares this list.
                        activity.selectedFrameIds = selectedFooter
                        // Removing the frame's entry keeps its JSON out of the save.
                        activity.loadedSelectedFrame(footerData[position], "remove")
                    }
                } else {
                    // A sixth frame is refused with a message.
                    if (selectedFooter.size < 5) {
                        footerData[position].is_selected = "Y"
                        selectedFooter.add(footerData[position].id)
                        notifyItemChanged(position)
                        activity.selectedFrameIds = selectedFooter
                        // Sends the frame to the editor; jsonLoaded stores its JSON and ends the
                        // wait.
                        activity.loadedSelectedFrame(footerData[position], "add")
                        // The spinner and the touch block are set after loadJson is called;
                        // loadJson's callback clears the touch block.
                        activity.findViewById<ProgressBar>(R.id.pbCenter).visibility = View.VISIBLE
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                    } else {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("You Cannot Select More Than 5 Designs")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    }
                }


            }

            // A tap on the tile only previews the frame and does not change finalSelectedFrameId.
            holder.itemView.setOnClickListener {
                activity.loadJson(0, model, randomCatImg!!)
            }
        }


        /**
         * Every row uses the same layout, whatever its view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_recommeded, parent, false)
            return Holder(view)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended: AppCompatImageView = view.findViewById(R.id.imgRowRecommended)
            val imgSelect: AppCompatImageView = view.findViewById(R.id.imgSelect)

        }
    }

    /**
     * Grid of footer designs, each drawn as a mini card with the logo overlay and the footer. The
     * check mark toggles the selection (between one and five), and a tap on the tile shows the
     * footer in the large preview through selectFrameNew.
     */
    class DesignSuggestionAdapterNew(
        val activity: BusinessSetupFlowActivity,
        val isPolitical: String
    ) : RecyclerView.Adapter<DesignSuggestionAdapterNew.Holder>() {
        /**
         * After setDefaultFrame this is the same list instance as the activity's selectedFrameIds.
         */
        private var selectedFooter = ArrayList<String>()
        var footerData = ArrayList<DefaultFrameNew>()

        @SuppressLint("NotifyDataSetChanged")
        fun addData(footerData: ArrayList<DefaultFrameNew>, pageNo: String) {
            if (pageNo == "1") {
                this.footerData = footerData
            } else {
                this.footerData.addAll(footerData)
            }
            notifyDataSetChanged()
        }

        /**
         * Adopts the caller's list as the selection, adds the default footer when it is missing,
         * renders it in the large preview, and refreshes the first tile.
         */
        fun setDefaultFrame(defaultFrameNew: DefaultFrameNew, selectedFrameIds: ArrayList<String>) {
            // Sharing the instance keeps the adapter's selection and the activity's in step
            // without copying.
            selectedFooter = selectedFrameIds
            if (!selectedFooter.contains(defaultFrameNew.footer_id)) {
                selectedFooter.add(defaultFrameNew.footer_id)
            }
            activity.selectFrameNew(defaultFrameNew, true, selectedFooter)
            // Only position 0 is refreshed, on the assumption that the default footer is the first
            // tile.
            notifyItemChanged(0)
        }

        /**
         * Swaps a footer for one of its variants in place. The matching tile's object takes the
         * variant's id, images, elements and border, and the old id is replaced in the selection.
         * For example, selected id 7 replaced by variant 9 leaves 9 selected instead of 7.
         */
        fun replace(currentFooter: DefaultFrameNew, newFooter: DefaultFrameNew, selectFrame: Boolean) {
            val footerId = currentFooter.footer_id
            for (i in 0 until footerData.size) {
                // Tiles are compared with equals; the search stops at the first match.
                if (footerData[i] != currentFooter) {
                    continue
                }
                val dfn = footerData[i]
                // The object itself is changed, so the activity's selectedFooter, the same object,
                // now describes the variant too.
                dfn.footer_id = newFooter.footer_id
                dfn.footer_img = newFooter.footer_img
                dfn.preview_img = newFooter.preview_img
                dfn.border_data = newFooter.border_data
                dfn.footer_element_data = newFooter.footer_element_data
                footerData[i] = dfn
                // The selection is updated only if the old id was selected.
                if (selectedFooter.contains(footerId)) {
                    selectedFooter.remove(footerId)
                    selectedFooter.add(newFooter.footer_id)
                }
                // With selectFrame true the variant is drawn in the large preview at once.
                if (selectFrame) {
                    activity.selectFrameNew(dfn, true, selectedFooter)
                }
                // notifyItemChanged throws while RecyclerView is computing a layout, so in that
                // case the refresh is skipped.
                if (!activity.findViewById<RecyclerView>(R.id.rvOptions).isComputingLayout) {
                    notifyItemChanged(i)
                }
                break
            }
        }

        override fun getItemCount(): Int {
            return footerData.size
        }

        /**
         * Draws the tile, adds a server-selected footer to the selection once, shows the variant
         * icon when variants exist, and sets the check mark.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            renderFooter(holder, footerData[position])

            // The contains check keeps repeated binds from adding the id again.
            if (footerData[position].is_selected == "Y") {
                if (!selectedFooter.contains(footerData[position].footer_id)) {
                    selectedFooter.add(footerData[position].footer_id)
                }
            }
            // The icon tells the user that the variant button will have something to cycle
            // through.
            if (footerData[position].similar_footer_data.size > 0) {
                holder.imgColor.visibility =
                    View.VISIBLE
            } else {
                holder.imgColor.visibility =
                    View.GONE
            }

            if (selectedFooter.contains(footerData[position].footer_id)) {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }
            // position is the one captured at binding, valid because each row has its own view
            // type.
            holder.imgSelect.setOnClickListener {
                if (selectedFooter.contains(footerData[position].footer_id)) {
                    if (selectedFooter.size == 1) {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("Select At Least 1 Design to Go Ahead")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    } else {
                        // Deselecting also sets is_selected to "N", so a later bind does not add
                        // the id back.
                        selectedFooter.remove(footerData[position].footer_id)
                        footerData[position].is_selected = "N"
                        notifyItemChanged(position)
                        // The deselected footer is shown first; the loop below then only syncs the
                        // list and counter with the last selected footer, since isSimilar is false
                        // there.
                        activity.selectFrameNew(footerData[position], true, selectedFooter)
                        // Never empty here, because the last selection cannot be removed.
                        if (selectedFooter.size > 0) {
                            for (i in 0 until footerData.size) {
                                if (selectedFooter[selectedFooter.size - 1] == footerData[i].footer_id) {
                                    activity.selectFrameNew(footerData[i], false, selectedFooter)
                                }
                            }
                        }
                    }
                } else {
                    // Adding is capped at five; the new footer is drawn in the large preview.
                    if (selectedFooter.size < 5) {
                        footerData[position].is_selected = "Y"
                        selectedFooter.add(footerData[position].footer_id)
                        notifyItemChanged(position)
                        activity.selectFrameNew(footerData[position], true, selectedFooter)
                    } else {
                        val builder = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        builder.setCancelable(true)
                        builder.setMessage("You Cannot Select More Than 5 Designs")
                        builder.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        builder.show()
                    }
                }
            }
            // A tap on the tile previews without changing the selection.
            holder.itemView.setOnClickListener {
                activity.selectFrameNew(footerData[position], true, selectedFooter)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.row_recommeded, parent, false)
            )
        }

        /**
         * Each row gets its own view type, so holders are never shared between positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Builds the mini card inside rowFrame: three tiles per row, a logo overlay unless the
         * design is political, then the footer layers added once the footer image loads.
         */
        private fun renderFooter(holder: Holder, dfn: DefaultFrameNew) {
            holder.imgRowRecommended.visibility = View.GONE
            holder.imgSelect.visibility = View.VISIBLE
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Three tiles per row after 48dp of horizontal spacing
            val widthPixel = ((displayMetrics.widthPixels.toFloat() - (48 * activity.resources.displayMetrics.density + 0.5f).toInt()) / 3).roundToInt()
            // Example: 1080 px at a density of 2.75 leaves 1080 − 132 = 948 px, so each tile is
            // 316 px square.
            holder.rowFrame.layoutParams = FrameLayout.LayoutParams(widthPixel,widthPixel)

            // Views from an earlier bind are cleared first.
            holder.rowFrame.removeAllViews()


            // Logo overlay, skipped for political designs
            if (isPolitical != "Y") {
                val iv = ImageView(activity)
                // The same source order as the large preview: removeLogoBitmap, then imagePath,
                // then logoImagePath.
                if (activity.removeLogoBitmap != null) {
                    // A null result from ImageProcessor skips the overlay.
                    val finalBitmap = ImageProcessor().processBitmap(activity, activity.removeLogoBitmap!!)
                    // The bitmap is cut to a third of its size for the small tile: 600 × 300
                    // becomes 200 × 100.
                    val scaledBitmap = finalBitmap?.let {
                        Bitmap.createScaledBitmap(
                            it, it.getWidth() / 3,
                            it.getHeight() / 3, false
                        )
                    }
                    if (scaledBitmap != null) {
                        iv.setImageBitmap(scaledBitmap)

                        // Logo height is given on a 2000px design scale
                        val fil = activity.logoHeight * widthPixel / 2000
                        val width = fil*scaledBitmap.width/scaledBitmap.height
                        val params: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(width, fil)
                        val i = widthPixel * 40 / 2000
                        val logoPosition = activity.logoPosition
                        if (logoPosition == "1") {
                            params.setMargins(i, i, 0, 0)
                            params.gravity = Gravity.LEFT
                        }
                        else if (logoPosition == "2") {
                            params.setMargins(0, i, 0, 0)
                            params.gravity = Gravity.CENTER_HORIZONTAL
                        }
                        else {
                            params.setMargins(0, i, i, 0)
                            params.gravity = Gravity.RIGHT
                        }
                        iv.layoutParams = params
                    }
                } else if (!activity.imagePath.isNullOrEmpty()) {
                    // The overlay sizing below matches the bitmap branch: on a 316 px tile with
                    // logoHeight 200 the logo is 316 × 200 / 2000 = 31 px high, with margins of
                    // 316 × 40 / 2000 = 6 px.
                    Glide.with(activity).asBitmap().load(activity.imagePath)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val finalBitmap = ImageProcessor().processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    val fil =
                                        activity.logoHeight * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.logoPosition
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                } else {
                    // The suggested logo URL is the last fallback.
                    Glide.with(activity).asBitmap().load(activity.logoImagePath)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val finalBitmap = ImageProcessor().processBitmap(activity, resource)
                                val scaledBitmap =
                                    finalBitmap?.let {
                                        Bitmap.createScaledBitmap(
                                            it, it.width / 3,
                                            it.height / 3, false
                                        )
                                    }
                                if (scaledBitmap != null) {
                                    iv.setImageBitmap(scaledBitmap)

                                    val fil =
                                        activity.logoHeight * widthPixel / 2000
                                    val width = fil * scaledBitmap.width / scaledBitmap.height
                                    val params: FrameLayout.LayoutParams =
                                        FrameLayout.LayoutParams(width, fil)
                                    val i = widthPixel * 40 / 2000
                                    val logoPosition = activity.logoPosition
                                    if (logoPosition == "1") {
                                        params.setMargins(i, i, 0, 0)
                                        params.gravity = Gravity.LEFT
                                    } else if (logoPosition == "2") {
                                        params.setMargins(0, i, 0, 0)
                                        params.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        params.setMargins(0, i, i, 0)
                                        params.gravity = Gravity.RIGHT
                                    }
                                    iv.layoutParams = params
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
                // FIT_XY stretches the logo to the params set in the load callback, which already
                // keep its aspect ratio.
                iv.scaleType = ImageView.ScaleType.FIT_XY
                holder.rowFrame.addView(iv)

            }
            // The footer strip, its text elements and the border are laid over the tile once the
            // footer image has loaded; as later children they draw over the logo.
            Glide.with(activity).asBitmap().load(dfn.footer_img)
                .into(DesignSuggestionAdapterNewRenderFooter3(widthPixel, this, holder, dfn))
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended: AppCompatImageView =
                view.findViewById(R.id.imgRowRecommended)
            val rowFrame: FrameLayout = view.findViewById(R.id.rowFrame)
            val imgSelect: AppCompatImageView = view.findViewById(R.id.imgSelect)
            val imgColor: AppCompatImageView = view.findViewById(R.id.imgColor)
        }
    }
    /**
     * Simpler grid of DefaultFrame designs used by handleDesignResponse. It keeps its own
     * selection list and keeps the activity's list in step through selectFrame's toggle, with at
     * most five and at least one.
     */
    class DesignSuggestionAdapter(val activity: BusinessSetupFlowActivity, val deFrameData: java.util.ArrayList<DefaultFrame>) :
        RecyclerView.Adapter<DesignSuggestionAdapter.Holder>() {
        /**
         * This list is separate from the activity's. Both start with the first frame:
         * handleDesignResponse toggles it into selectedFrameIds, and setDefaultFrame adds it here.
         */
        private var selectedFrames = ArrayList<String>()
        /**
         * Marks the default frame and refreshes the first tile.
         */
        fun setDefaultFrame(defaultFrame: DefaultFrame) {
            selectedFrames.add(defaultFrame.def_frame_id)
            notifyItemChanged(0)
        }
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgRowRecommended = view.findViewById<AppCompatImageView>(R.id.imgRowRecommended)
            val frameSelected = view.findViewById<FrameLayout>(R.id.frameSelected)
            val imgSelect = view.findViewById<AppCompatImageView>(R.id.imgSelect)
        }

        override fun getItemCount(): Int {
            return deFrameData.size
        }

        /**
         * Sets the check mark from the local list and loads the frame image as a cropped
         * thumbnail.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.imgSelect.visibility = FrameLayout.VISIBLE
            if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                holder.imgSelect.setImageResource(R.drawable.ic_check_new)
            } else {
                holder.imgSelect.setImageResource(R.drawable.ic_un_check_new)
            }
            // Loaded into a BitmapImageViewTarget, so Glide sets the bitmap on the row's image
            // view.
            Glide.with(activity).asBitmap().load(deFrameData[position].image)
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE).centerCrop()
                .into(object : BitmapImageViewTarget(holder.imgRowRecommended) {})

            // Tapping the check mark toggles the design; between 1 and 5 designs must stay selected
            holder.imgSelect.setOnClickListener(View.OnClickListener {
                if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                    if (selectedFrames.size == 1) {
                        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
                            activity, R.style.AlertDialogTheme
                        )
                        materialAlertDialogBuilder.setPositiveButton(
                            "Got it"
                        ) { _, _ ->

                        }
                            .setCancelable(true)
                            .setMessage("Select At Least 1 Design to Go Ahead")
                            .show()
                    } else {
                        selectedFrames.remove(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        // With isMultiSelect true, selectFrame removes the id from the activity's
                        // list as well.
                        activity.selectFrame(deFrameData[position], false, true)
                        // The last remaining frame gets selectFrame with both flags false, which
                        // changes only which preview views are visible.
                        if (selectedFrames.size > 0) {
                            for (i in 0 until deFrameData.size) {
                                if (selectedFrames[selectedFrames.size - 1] == deFrameData[i].def_frame_id) {
                                    activity.selectFrame(deFrameData[i], false, false)
                                }
                            }
                        }
                    }

                } else {
                    // Adding stays in step the same way: the id goes into both lists.
                    if (selectedFrames.size < 5) {
                        selectedFrames.add(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        activity.selectFrame(deFrameData[position], false, true)
                    } else {
                        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(
                            activity, R.style.AlertDialogTheme
                        )
                        materialAlertDialogBuilder.setPositiveButton(
                            "Got it"
                        ) { _, _ ->

                        }
                            .setCancelable(true)
                            .setMessage("You Cannot Select More Than 5 Designs")
                            .show()
                    }

                }
            })
            // A tap on the tile loads the frame into the preview and leaves both lists unchanged.
            holder.itemView.setOnClickListener(View.OnClickListener {
                activity.selectFrame(deFrameData[position], true, false)
            })

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(activity)
                    .inflate(R.layout.row_recommeded, parent, false)
            )
        }
    }

}

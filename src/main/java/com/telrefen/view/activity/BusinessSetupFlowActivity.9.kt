package com.telrefen.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.telrefen.common.AnalyticsHelper
import com.telrefen.network.Status
import com.base.ui.view.dialog.BottomSheetLogoDialog
import com.telrefen.R
import com.telrefen.common.AppUtil
import com.telrefen.common.Constants
import com.telrefen.common.KeySS
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.CityModel
import com.telrefen.view.model.DefaultFrameJSONModel
import com.telrefen.view.model.FinalSelectedFrame
import com.telrefen.view.model.LogoModel
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import java.util.ArrayList
import java.util.Locale
import java.util.Random

class BusinessSetupFlowActivity : AppCompatActivity() {

    //    General View
    var businessId = ""
    var content = ""
    var cityId = ""

    private var imagePath = ""
    var businessName = ""
    var address = ""
    var logoImagePath = ""
    var businessViewModel = BusinessViewModel()
    private var selectedFrameIds = arrayListOf<String>()
    var cityName = ""
    private var districtname = ""
    private var stateName = ""
    private var stateShortName = ""
    var countryName = ""
    var countryShortName = ""

    //    Logo Selection
    private var logoId: String? = ""
    private var isLogoSelect: Boolean? = false

    //    Web viewer
    private var webview: WebView? = null

    private var removeLogoBitmap: Bitmap? = null

    //    Preferences Util
    private var prefsUtils: PrefsUtils? = null
    private var mBSLogoDialog: BottomSheetLogoDialog? = null
    private var randNumber = ""

    private var screenState = 1
    var logoHeight = 210
    var cardSize = 0
    private val isColorFromLogo = ""

    //    API purpose model
    private var finalSelectedFrames = arrayListOf<FinalSelectedFrame>()
    private lateinit var finalSelectedFrameId: String
    private var dpWidth = 0F
    var logoWidthNew = 0
    var logoHeightNew = 0

    fun loadJson(
        isCallingBusiness: Int,
        defaultFrameJSONModel: DefaultFrameJSONModel,
        randomCatImg: ArrayList<RandomImageModel>
    ) {

        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE

        val userToken = prefsUtils?.getUserToken()
        // randomCatImg must hold at least one entry, or this throws IndexOutOfBoundsException.
        val imgUrl = randomCatImg[0].img

        // business_id, is_call_business, width and the size fields are written without quotes.
        // businessId must therefore hold numeric text for the script to parse. Text fields are
        // wrapped in quotes as given.
        val JS =
            "window.getTemplateInfo({detail: {user_token:\"$userToken\", frame_id:\"${defaultFrameJSONModel.id}\", isColorFromLogo:\"$isColorFromLogo\", business_id: $businessId, is_call_business: $isCallingBusiness, template_id: \"${defaultFrameJSONModel.frame_json}\", type:\"frame\", width:${dpWidth}, template_height: 2000, template_width:2000,bg_image:\"$imgUrl\", app_logo_height:${logoHeight}, logo_img_size: { height: ${logoHeightNew}, width: ${logoWidthNew}}}})"
        // The callback runs once the script has been evaluated. Only then is touch, blocked in
        // manageWebView, given back and the Next button shown.
        webview!!.evaluateJavascript(JS) { _ ->
            try {

                findViewById<View>(R.id.viewLogoBg)?.visibility =
                    View.VISIBLE

                findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.VISIBLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            } catch (ex: Exception) {
            }
        }

    }

    //    Upload Logo
    fun logoUploadObserver(isConvertLogo: String) {

        findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.VISIBLE

        // Input is blocked while the upload runs. It is cleared on success.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        businessViewModel.uploadLogo(this, isConvertLogo, imagePath).observe(this) {

            findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE

            when (it.status) {

                Status.SUCCESS -> {

                    it.let {
                        it.data.let {

                            screenState = 2

                            findViewById<LinearLayout>(R.id.linBusinessDetails).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE

                            // A new random number for the design step, drawn the same way as in
                            // onCreate.
                            randNumber = String.format("%04d", Random().nextInt(9999))

                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility =
                                View.VISIBLE


                            isLogoSelect = true

                            Log.e("logoImagePath", logoImagePath)


                            getDesigns()

                        }


                    }

                }

                Status.ERROR -> {

                    findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
                    AppUtil.showToast(this, it.message.toString())
                    findViewById<LinearLayout>(R.id.ltUpload)?.visibility = View.GONE

                }
                Status.LOADING -> {
                }
            }

        }


    }


    fun manageWebView(
        defaultFrameJSONModel: DefaultFrameJSONModel,
        randomCatImg: ArrayList<RandomImageModel>
    ) {

        findViewById<ProgressBar>(R.id.pbWeb).visibility = View.VISIBLE

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        finalSelectedFrameId = defaultFrameJSONModel.id

        // Input stays blocked until loadJson's script callback clears this flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // Screen width in dp less 32, e.g. 1080 px at density 2.75 gives 392.7 - 32 = 360.7. This
        // is sent to the editor as its width.
        dpWidth = (width / resources.displayMetrics.density)
        dpWidth -= 32

        webview = findViewById(R.id.webview)
        webview!!.settings.javaScriptEnabled = true
        webview!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webview!!.settings.domStorageEnabled = true
        webview!!.isHorizontalScrollBarEnabled = true
        // Clears the cache so the editor page is fetched again rather than served stale.
        webview!!.clearCache(true)
        webview!!.loadUrl(KeySS.frameEditor())

        webview!!.addJavascriptInterface(MyJavascriptInterface(), "MyJavascriptInterface")

        // Stops the scrolling parent from taking over gestures inside the editor. Returning false
        // lets the WebView still handle the touch itself.
        webview!!.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener false
        }

        // Send the template data once the editor page has loaded
        webview!!.webViewClient = object : WebViewClient() {
            // The page's script must exist before getTemplateInfo is called, so the data is sent
            // only after loading ends.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadJson(1, defaultFrameJSONModel, randomCatImg)
            }
        }
        webview!!.webChromeClient = object : WebChromeClient() {
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            8080 -> {
                // Each field is forced non-null below. A city missing any of them throws here.
                if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("cityModel") != null) {
                    val cityModel = data.getSerializableExtra("cityModel") as CityModel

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
            9090 -> {
                if (resultCode == RESULT_OK) {
                    data?.let {
                        val place = Autocomplete.getPlaceFromIntent(data)

                        // addressComponents is forced non-null. Only the first type of each
                        // component is compared, and fields not found keep their earlier values.
                        for (i in 0 until place.addressComponents?.asList()!!.size) {

                            val addressComponent = place.addressComponents?.asList()?.get(i)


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

                        val cityAddress =
                            "" + cityName + ", " + districtname + ", " + stateName + ", " + countryName

                        findViewById<AppCompatTextView>(R.id.txtCity).text = cityAddress

                    }

                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    val status = data?.let { Autocomplete.getStatusFromIntent(it) }
                    status?.statusMessage?.let { Log.i("TAG", it) }
                }
                // Stops after the Places result, so nothing below handles it again.
                return
            }
        }
    }


    override fun onBackPressed() {

        try {
            // With no focused view, a bare View has no window token. Any failure here is ignored
            // so back handling still runs.
            val inputManager: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        } catch (e: java.lang.Exception) {

        }

        // While the option step is showing, back returns to the details step and drops all frame
        // choices instead of leaving the screen.
        if (findViewById<LinearLayout>(R.id.linOption).visibility == View.VISIBLE) {

            selectedFrameIds = arrayListOf()
            findViewById<ProgressBar>(R.id.pbCenter).visibility = View.GONE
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
            screenState = 1
            findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
            // Resets the frame data so stale frames are not reused when the flow is entered again.
            businessViewModel.setDefaultFrameJSONData(MutableLiveData())

        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.telrefen.R.layout.activity_business_setup_flow)
        // Four zero-padded digits, "0000" to "9998", since nextInt(9999) never returns 9999.
        randNumber = String.format("%04d", Random().nextInt(9999))
        AnalyticsHelper().initialize(this)
        // Must run before any Autocomplete intent is built for the 9090 result.
        Places.initialize(applicationContext, KeySS.googlePlaceKey(), Locale.ENGLISH)

        prefsUtils = PrefsUtils(this)
        // Replaces the instance from the field initializer with one kept across configuration
        // changes. It must be set before getData and initView use it.
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)


        getData()
        initView()
        onClickView()
        setCardSize()

    }

    fun saveDefaultFrameJSON(languageCode: String) {

        var frameIds = ""

        // Comma-joined ids, e.g. ["3", "7"] gives "3,7"; an empty list gives "".
        for (i in selectedFrameIds.indices) {
            frameIds += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1) {
                frameIds += ','
            }
        }

        findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbFinish).visibility = View.VISIBLE

        val finalSelectedFrameString = Gson().toJson(finalSelectedFrames)

        businessViewModel.saveDefaultJSONFrameWith(
            this,
            businessId,
            finalSelectedFrameString,
            logoHeight.toString()
        ).observe(
            this
        ) {
            when (it.status) {

                Status.SUCCESS -> {
                    it.let {
                        it.data.let {

                            // Stored before the launch, so HomeActivity can read which tab to
                            // open.
                            Hawk.put(
                                Constants.SELECTED_TAB,
                                Constants.CHOOSE_FRAME
                            )

                            val intent = Intent(
                                this,
                                HomeActivity::class.java
                            )
                            // HomeActivity becomes the only activity in the task, so back cannot
                            // return to this setup flow.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)


                        }
                    }
                }


                Status.LOADING -> {
                }

                Status.ERROR -> {

                    // Restores the Finish button so the save can be retried.
                    findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
                    AppUtil.showToast(this, it.message.toString())

                }


            }

        }

    }

    fun selectLogo(logoModel: LogoModel, isGoNext: String) {

        findViewById<LinearLayout>(R.id.ltUpload).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.VISIBLE

        isLogoSelect = true
        logoId = logoModel.logo_id
        logoImagePath = logoModel.logo_img!!

        // A logo picked from the list replaces any uploaded file or removed-background bitmap.
        removeLogoBitmap = null

        imagePath = ""

        findViewById<AppCompatImageView?>(R.id.imgLogo)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtLogo).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.VISIBLE

        // "Y" skips the details step and moves straight to design loading.
        if (isGoNext == "Y") {
            findViewById<LinearLayout>(R.id.linBusinessDetails).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ltProgress).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txtNext).visibility = View.GONE
            getDesigns()
            screenState = 2
        }

        // mBSLogoDialog must already be created when a logo is picked.
        if (mBSLogoDialog!!.isShowing) {
            mBSLogoDialog?.dismiss()
        }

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
                // 280 stays when the template supplies the logo size. Otherwise a longer business
                // name gives a smaller logo height.
                logoHeight = 280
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

                // Zoom controls only become usable once a logo bitmap is in place.
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1.0f
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1.0f

                // Raw pixel size of the decoded logo, passed to the editor as logo_img_size.
                logoHeightNew = resource.getHeight()
                logoWidthNew = resource.getWidth()
                // The widest a logo may be drawn, just under half the card: cardSize 1000 gives
                // 999*1000/2000 = 499.
                val imageInitialWidth = cardSize * 999 / 2000
                val imageCurrentWidth =
                    (resource.getWidth()) * (logoHeight * cardSize / 2000) / resource.getHeight()
                val imageCurrentHeight = logoHeight * cardSize / 2000
                var newImageWidth = imageCurrentWidth
                var newImageHeight = imageCurrentHeight

                // Shrink the logo proportionally when it is wider than the allowed width
                if (imageCurrentWidth > imageInitialWidth) {
                    newImageWidth = imageInitialWidth
                    newImageHeight = newImageWidth * imageCurrentHeight / imageCurrentWidth
                    logoHeight = 2000 * (newImageHeight) / cardSize

                }
                // cardSize must be positive by now. At 0 both sizes come out 0 and
                // createScaledBitmap throws IllegalArgumentException.
                val half =
                    Bitmap.createScaledBitmap(resource, newImageWidth, newImageHeight, false)
                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(half)
                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(half)

                findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
            }
        })
    }
}

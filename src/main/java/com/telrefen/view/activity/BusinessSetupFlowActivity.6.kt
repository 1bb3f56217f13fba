package com.telrefen.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.google.gson.JsonObject

import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrame
import com.telrefen.view.model.FrameResponseModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.ArrayList
import java.util.HashMap

class BusinessSetupFlowActivity : AppCompatActivity() {
    private var prefsUtils: PrefsUtils? = null
    private var content: String = ""
    private var imagePath: String = ""
    private var imagePathProduct: String = ""
    private var businessName: String = ""
    private var logoPosition = "1"
    private var email: String = ""
    private var mobile: String = ""
    private var mobileTwo: String = ""
    private var catId: String = ""
    private var imgId: String = ""
    private var sizeId: String = ""
    private var from: String = ""
    private var scale: String = "1:1"
    private var title: String = ""
    private var businessTypeId: String = ""
    private var selectedFrameIds: ArrayList<String> = arrayListOf()
    private var cityName: String = ""
    private var isLogoAvailable: Boolean? = false
    private var isLogoSelect: Boolean? = false
    private var pageNo: String = "1"
    private var totalPage: String = ""
    private var screenState: Int = 1
    private var imageType: String = "logo"
    private var isProductImageDelete: String = "N"
    private var isFromEdit: String = "N"
    private var previousScreen: String = ""

    private fun onClickView() {
        // Clearing the path and flagging "Y" records that the product image was removed, not just
        // never set.
        findViewById<AppCompatImageView>(R.id.imgRemoveProduct).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.imgAddProduct).setImageResource(R.drawable.ic_add_image_new)
            findViewById<AppCompatImageView>(R.id.imgRemoveProduct).visibility = View.GONE
            imagePathProduct = ""
            isProductImageDelete = "Y"
        }

        findViewById<AppCompatImageView>(R.id.imgAddProduct).setOnClickListener {
            imageType = "product"
            // imageType becomes "product" before the permission check, even if permissions are
            // then denied.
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
                        // Settings open only when the first denied permission is CAMERA; permanent
                        // denial of the storage permissions alone opens nothing.
                        if (report.isAnyPermissionPermanentlyDenied) {
                            if (report.deniedPermissionResponses[0].permissionName == Manifest.permission.CAMERA) {
                                openSettings()
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // No rationale is shown, and the system prompt continues directly.
                        token?.continuePermissionRequest()
                    }
                })
                .check()

        }

        // The arrow delegates to txtNext so both run the same validation.
        findViewById<View>(R.id.imgNext).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.txtNext).performClick()
        }

        // Checks run in order, and the first failure shows a toast and stops. Paging is reset
        // before validation so a later design fetch starts from page 1.
        findViewById<AppCompatTextView>(R.id.txtNext).setOnClickListener {
            if (screenState == 1) {
                pageNo = "1"
                totalPage = ""
                if (businessName.trim().length < 3) {
                    Toast.makeText(
                        this,
                        "Please provide valid business name",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (mobile.length != (prefsUtils?.phoneSize)?.toInt()!!) {
                    // Precondition: prefsUtils and its phoneSize must be non-null and numeric.
                    // Otherwise the !! throws NullPointerException or toInt throws
                    // NumberFormatException.
                    Toast.makeText(
                        this,
                        "Please enter valid mobile number...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if ((mobileTwo.isNotEmpty()) && mobileTwo.length != (prefsUtils?.phoneSize)?.toInt()!!) {
                    // The second number is optional. When it is empty it passes; otherwise it must
                    // match phoneSize exactly.
                    Toast.makeText(
                        this,
                        "Please enter valid mobile number...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (!email.isNullOrEmpty() && !(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    // Email is optional, but a non-empty value must match Patterns.EMAIL_ADDRESS.
                    Toast.makeText(
                        this,
                        "Please enter valid email address...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if ((from == "business" || from == "home_add_business") && cityName.isEmpty()) {
                    // A city is required only when the flow was opened from "business" or
                    // "home_add_business".
                    Toast.makeText(
                        this,
                        "Please select your city...",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    // An uploaded or a selected logo moves the flow to state 2 and starts fetching
                    // designs. Without either, screenState stays 1.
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

                        // For the default poster category, from prefs or from businessTypeId, no
                        // logo suggestion is offered and the user is asked for a picture instead.
                        if (prefsUtils?.businessCategoryId == AppGlobals.defaultPosterId) {
                            Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT)
                                .show()
                        } else if (businessTypeId == AppGlobals.defaultPosterId) {

                            Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT)
                                .show()
                        } else {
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
                    // These preview views are shown after every passing validation, even when
                    // screenState stays at 1.
                    findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.framePreviewElements).visibility =
                        View.VISIBLE
                    val job = Bundle().apply {
                        putString("business_details_next", "yes")
                        putString("screen_name", "Business Details")
                        putString(
                            "previous_screen_name",
                            previousScreen
                        )
                        // A logo picked through isLogoSelect, rather than uploaded, is reported as
                        // create_logo.
                        if (isLogoAvailable!!) {
                            putString("logo_type", "upload_logo")
                        } else {
                            putString("logo_type", "create_logo")
                        }
                        // subscription_status is added only when the stored flag is non-empty. "Y"
                        // maps to subscribed and any other value to non_subscribed.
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
                    // The AppsFlyer payload carries the same keys as the bundle above, minus
                    // logo_type and the Cat1_Cat2 key. A null userId makes the !! throw inside
                    // this try, so the event is skipped.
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

        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {

            // countryIso must be non-null, or the !! throws. An empty or "IN" code
            // (case-insensitive) opens the in-app city search; other countries use Places
            // autocomplete limited to cities in that country.
            if (prefsUtils?.countryIso?.isEmpty()!! || prefsUtils?.countryIso.equals(
                    "IN",
                    true
                )
            ) {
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
                // Request code 9090 keeps the Places result apart from the 8080 city-search
                // result.
                startActivityForResult(intent, 9090)
            }
        }

        findViewById<LinearLayout>(R.id.ltLeftSelect).setOnClickListener {
            // logoPosition "1" is left and "2" is center; the same values are set by the center
            // handler below.
            logoPosition = "1"

            val layoutParams: FrameLayout.LayoutParams? =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams?
            if (layoutParams != null) {
                // Margins are 8dp turned into pixels, with +0.5f rounding to the nearest pixel.
                // For example, at density 3.0 this gives (24 + 0.5).toInt() = 24px.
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
            // The params object is read from imgLogo. Without an image path it is assigned to
            // txtLogo, so both views then share that one object.
            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = layoutParams
            } else {

                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = layoutParams
            }


        }

        findViewById<LinearLayout>(R.id.ltCenterSelect).setOnClickListener {
            logoPosition = "2"

            // Unlike the left handler, this cast is non-null and throws if imgLogo has no
            // FrameLayout params.
            val layoutParams: FrameLayout.LayoutParams =
                findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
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
    }

    // Handles the response of saving the selected default frames.
    private fun onSaveDefaultFrameResponse(response: JsonObject?) {
        // A null response changes nothing, so the finish button and progress bar keep their
        // current state.
        if (response != null) {
            findViewById<AppCompatTextView>(R.id.txtFinish).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pbFinish).visibility = View.GONE
            // Runs only while the stored business name is still empty, so these setup events fire
            // once; the name is saved a few lines below, and moving that save above this check
            // would stop them from firing.
            if (prefsUtils?.businessName == "") {
                try {
                    val eventValues = HashMap<String, Any>()
                    eventValues.put("businessName", businessName)
                    AppsFlyerLib.getInstance().logEvent(this, "BusinessSetup", eventValues)
                } catch (ex: java.lang.Exception) {
                    // analytics failures are ignored
                }
                // Example: a setupBusinessFlow of "A" gives "Business_Setup_A". A null value is
                // rendered as "Business_Setup_null".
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
                c.q.y0.x_2(this, null, null, null).a("Business_Setup")
            }
            // business_id and the entered name are persisted before any navigation, so the next
            // screen can read them from prefs.
            val model = Gson().fromJson(response.toString(), FrameResponseModel::class.java)
            PrefsUtils(applicationContext).businessId = model.business_id
            PrefsUtils(applicationContext).businessName = businessName
            val isActiveWelcomeKit = model.is_active_welcome_kit
            // The welcome kit is shown only for a new setup (isFromEdit "N") when the server flag
            // is "Y". It forwards the poster extras and finishes this screen.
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
     * Switches from the flow to the preview. The frame image loads only when isFrameSelect is
     * true.
     */
    private fun selectFrame(defaultFrameListResponse: DefaultFrame, isFrameSelect: Boolean, isMultiSelect: Boolean) {
        findViewById<FrameLayout>(R.id.frameFlow).visibility = View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility = View.GONE
        if (isFrameSelect) {

            Glide.with(this).a().load(defaultFrameListResponse.image)
                .apply(RequestOptions().o(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE)
                .c()
                .into(findViewById<AppCompatImageView>(R.id.imgPreview))
        }
        if (isMultiSelect) {
            // Multi-select toggles the id: it is added if absent and removed if present, so the
            // list never holds duplicates.
            if (!selectedFrameIds.contains(defaultFrameListResponse.def_frame_id)) {
                selectedFrameIds.add(defaultFrameListResponse.def_frame_id)
            } else {
                selectedFrameIds.remove(defaultFrameListResponse.def_frame_id)
            }
        }
    }

}

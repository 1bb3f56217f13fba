package com.telrefen.view.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.appsflyer.AppsFlyerLib
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrameNew
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class BusinessSetupFlowActivity : AppCompatActivity() {

    private var prefsUtils: PrefsUtils? = null
    private var selectedFooter: DefaultFrameNew? = null
    private var designSuggestionAdapterNew: DesignSuggestionAdapterNew? = null
    private var similarFrame = arrayListOf<DefaultFrameNew>()

    private var removeLogoBitmap: Bitmap? = null
    private var isLogoAvailable: Boolean? = false
    private var isLogoSelect: Boolean? = false

    private var imagePath = ""
    /**
     * Stores the placement as a string: "1" left, "2" center-top, "3" right. Set by the three
     * position views below.
     */
    private var logoPosition: String = "1"
    private var businessName = ""
    var logoImagePath = ""
    var businessTypeId = ""
    private var selectedFrameIds = ArrayList<String>()
    private var logoId: String? = ""
    private var imageType = "logo"

    private var similarFrameCount = 0
    private var previousScreen = ""

    /**
     * Uses findViewById with non-null types, so the layout must already be inflated when this
     * runs.
     */
    private fun onClickView() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro()
        }

        // Runs only when arrayProduct is non-empty.
        findViewById<AppCompatImageView>(R.id.imgRemoveProduct).setOnClickListener {
            if (arrayProduct.size > 0) {
                setArrayProductNotNull(false, 2)
            }
        }
        // Runs only when arrayProduct is non-empty.
        findViewById<AppCompatImageView>(R.id.imgAddProduct).setOnClickListener {
            if (arrayProduct.size > 0) {
                setArrayProductNotNull(true, 1)
            }
        }

        // Moves from the logo step to the product step and hides this button.
        findViewById<MaterialButton>(R.id.btnNext).setOnClickListener {

            findViewById<View>(R.id.llNotFilledLogo).visibility = View.GONE
            findViewById<View>(R.id.llLogo).visibility = View.GONE
            findViewById<View>(R.id.llProduct).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnNext).visibility = View.GONE

        }
        // Does the same step change as btnNext.
        findViewById<AppCompatTextView>(R.id.txtNext).setOnClickListener {

            findViewById<View>(R.id.llNotFilledLogo).visibility = View.GONE
            findViewById<View>(R.id.llLogo).visibility = View.GONE
            findViewById<View>(R.id.llProduct).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnNext).visibility = View.GONE

        }
        findViewById<AppCompatTextView>(R.id.txtCity).setOnClickListener {

        }

        //Logo
        findViewById<View>(R.id.vLeft).setOnClickListener {
            logoPosition = "1"

            // lp is imgLogo's own LayoutParams instance, changed in place. When imagePath is empty
            // the same instance is also given to txtLogo.
            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.LEFT
            // Converts 8dp to pixels, rounding to nearest. At density 2.75 this is 22 + 0.5 =
            // 22.5, which truncates to 22 px.
            val margLeft = (8 * resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(margLeft, 0, 0, 0)

            // With no image picked, the placeholder text is positioned; otherwise the logo image
            // is.
            if (imagePath.isEmpty()) {
                findViewById<TextView>(R.id.txtLogo).layoutParams = lp
            } else {
                findViewById<AppCompatImageView>(R.id.imgLogo)?.layoutParams = lp
            }
        }
        findViewById<View>(R.id.vCenter).setOnClickListener {
            logoPosition = "2"

            val lp = findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams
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
            // Right placement adds an 8dp margin on both the top and right edges.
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
            imageType = "logo"
            // imageType is set before the permission check so later handling treats the result as
            // a logo.
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continues straight to the system permission dialog without showing a
                        // custom rationale.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        findViewById<LinearLayout>(R.id.cardUploadLogo).setOnClickListener {
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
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
            imageType = "logo"
            Dexter.withActivity(this@BusinessSetupFlowActivity)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        // Resets every logo field together so no stale logo path or id remains after removal.
        findViewById<AppCompatImageView>(R.id.imgRemoveLogo).setOnClickListener {

            findViewById<LinearLayoutCompat>(R.id.ltUploadOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ltUpload).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgRemoveLogo).visibility = View.GONE

            logoImagePath = ""
            isLogoAvailable = false
            isLogoSelect = false
            logoId = ""

            val bmp =
                BitmapFactory.decodeResource(this.resources, R.drawable.ic_upload_logo_new)
            // Scales the placeholder to 72dp square. At density 3 that is 216.5, truncated to 216
            // px.
            val newWidth = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val newHeight = (72 * resources.displayMetrics.density + 0.5f).toInt()
            val resizedBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)

            findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(resizedBitmap)
        }

        findViewById<AppCompatTextView>(R.id.txtFinish).setOnClickListener {
            // Finishing requires at least one selected frame id; otherwise only a dialog is shown.
            if (selectedFrameIds.size == 0) {
                MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setCancelable(true)
                    .setMessage("Select At Least 1 Design to Go Ahead")
                    .setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                val bundle = Bundle()
                bundle.putString("screen_name", "Business Setup Finish")
                bundle.putString("previous_screen_name", "Business Details")

                // subscription_status is sent only when the pref is non-empty. "Y" maps to
                // subscribed and any other value to non_subscribed.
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

                // The AppsFlyer call is wrapped so that any exception is swallowed and addBusiness
                // still runs.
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
                    // userId!! throws when the id is null. The catch below absorbs it and this
                    // event is not sent.
                    map["user_ID"] = PrefsUtils(this).userId!!
                    if ("Y" == "Y") {
                        AppsFlyerLib.getInstance().logEvent(this, "business_setup_finish_click", map)
                    }
                } catch (e: Exception) {
                }

                // Always reached once a frame is selected, whatever happened with analytics.
                addBusiness()
            }
        }
        findViewById<LinearLayoutCompat>(R.id.btnCreateLogo).setOnClickListener {
            // For restaurants, whether from the saved category or the current businessTypeId, only
            // a toast is shown and no logo is created.
            if (prefsUtils?.businessCategoryId == AppGlobals.RESTAURANT_ID || businessTypeId == AppGlobals.RESTAURANT_ID) {
                Toast.makeText(this, "Add Your Profile Picture", Toast.LENGTH_SHORT).show()
            } else {
                // The name must be non-blank and at least 3 characters. Length is measured before
                // trimming, so "ab " passes.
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

                    // Opened only after the create_logo event has been logged.
                    dialogBottomLogoSugggestion("N")
                } else {
                    Toast.makeText(this, "Enter business name to get create logo", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        findViewById<LinearLayoutCompat>(R.id.linColor).setOnClickListener {
            // Each tap swaps the current selectedFooter for the next similar frame. selectedFooter
            // must be non-null whenever similarFrame is non-empty.
            if (similarFrameCount < similarFrame.size) {
                designSuggestionAdapterNew?.replace(selectedFooter!!, similarFrame[similarFrameCount], true)
                similarFrameCount++
            }

            // Wraps the index back to 0 after the last frame so the cycle repeats. With an empty
            // list nothing is replaced and the counter stays 0.
            if (similarFrameCount == similarFrame.size) {
                similarFrameCount = 0
            }
        }

        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).setOnClickListener {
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

            // Zoom-in only steps while below 280, so the largest value a step produces is 280
            // (from 270).
            if (logoHeight < 280) {
                var width = 0
                var height = 0

                if (isbitmap || isbitmap2) {
                    // Width cap for the logo. With cardSize 1000 it is 999 * 1000 / 2000 = 499 px.
                    width = 999 * cardSize / 2000
                } else {
                    width = 999 * cardSize / 2000
                }

                // The value is stepped before rescaling so the new bitmap uses the new size.
                // Passing 120 re-enables zoom-out.
                logoHeight += 10
                if (logoHeight > 120) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F

                if (removeLogoBitmap != null) {
                    height = cardSize * logoHeight / 2000
                    // Width that keeps the bitmap's aspect ratio at the new height. A 400x200
                    // bitmap at height 105 gives 210.
                    val scaledWidth = (removeLogoBitmap!!.width * height) / removeLogoBitmap!!.height
                    height = cardSize * logoHeight / 2000

                    // Cap the logo width and shrink the height to keep the aspect ratio
                    if (scaledWidth > width) {
                        // Worked numbers, with cardSize 1000, cap 499, and a 1000x100 bitmap at
                        // logoHeight 220. Height is 110 and scaledWidth is 1100. The new height is
                        // 110 * 499 / 1100 = 49, and logoHeight becomes 49 * 2000 / 1000 = 98.
                        // Zoom-in is then disabled, so the cap cannot be passed again.
                        height = (height * width) / scaledWidth
                        logoHeight = (height * 2000) / cardSize
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
                    } else {
                        width = scaledWidth
                    }

                    val bitmap = Bitmap.createScaledBitmap(removeLogoBitmap!!, width, height, false)
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
                    // Glide delivers the bitmap asynchronously. logoHeight is read when it
                    // arrives, not at the time of the tap, while width is the value captured here.
                    Glide.with(this).asBitmap().load(imagePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The width is clamped to the cap while the height stays at
                                // logoSize.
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
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 0.4F
            }

        }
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

            // Zoom-out only steps while above 120, so the smallest value a step produces is 120
            // (from 130).
            if (logoHeight > 120) {
                logoHeight -= 10

                if (logoHeight < 280) {
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha = 1F
                }

                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 1f

                if (removeLogoBitmap != null) {
                    // Holds the target height. width1 derives the width from the bitmap's aspect
                    // ratio, and no width cap is applied on this path. At cardSize 1000 and
                    // logoHeight 200 the height is 100, so a 400x200 bitmap becomes 200x100.
                    val width = (cardSize * logoHeight / 2000)
                    val width1 = ((removeLogoBitmap!!.width * width) / removeLogoBitmap!!.height)
                    val height = (cardSize * logoHeight / 2000)
                    val bitmap = Bitmap.createScaledBitmap(
                        removeLogoBitmap!!,
                        width1, height, false
                    )
                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(bitmap)
                } else if (imagePath.isNotEmpty()) {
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
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha = 0.4f
            }

        }

    }

    /**
     * Must be positive before zooming. At 0, every derived size is 0, which
     * Bitmap.createScaledBitmap rejects, and the cap step below divides by it.
     */
    private var cardSize: Int = 0
    /**
     * Scaled against cardSize / 2000. With cardSize 1000, the default 210 gives a 105 px logo
     * height. Zoom moves it in steps of 10 between 120 and 280, but the width cap can reset it to
     * any value.
     */
    private var logoHeight: Int = 210

}

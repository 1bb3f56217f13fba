package com.telrefen.view.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.BitmapUtils
import com.telrefen.view.viewmodel.BusinessViewModel
import com.google.android.material.card.MaterialCardView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Holds the logo and card state for business setup. logoHeight is stored in 1/2000ths of cardSize,
 * and that value is sent to the server and to FrameSelectionActivity.
 */
class BusinessSetupActivity : AppCompatActivity() {
    var cropImageProfile: d.b.h.c_2<c.k.a.n>? = null
    private var businessViewModel: BusinessViewModel = BusinessViewModel()

    private lateinit var businessName:String
    private lateinit var mobile:String
    private lateinit var website:String
    private lateinit var email:String
    private lateinit var address:String
    private var imagePath: String = ""
    private var logoImagePath: String = ""
    private var logoId: String? = ""
    private var prefsUtils: PrefsUtils? = null
    var cardSize = 0
    /**
     * The default of 250 gives a logo about one eighth of the card side. For example, a 1000 px
     * card gives a 125 px logo.
     */
    var logoHeight = 250
    private lateinit var isRemoveLogoBg: String
    private lateinit var logoPosition: String
    private lateinit var businessId: String

    private var scaledBitmapSelected: Bitmap? = null

    private fun onLogoPositionClick(activity: BusinessSetupActivity, view: View) {
        // Position "1" goes with top-left gravity and an 8dp top and left margin.
        activity.logoPosition = "1"

        val layoutParams =
            activity.findViewById<AppCompatImageView>(R.id.imgLogo).layoutParams as FrameLayout.LayoutParams?

        layoutParams?.gravity = Gravity.LEFT

        if (layoutParams != null) {
            // Converts 8dp to whole pixels, rounding to nearest. For example, density 2.5 gives 8
            // * 2.5 + 0.5 = 20.5, which becomes 20 px.
            layoutParams.setMargins((8 * activity.resources.displayMetrics.density + 0.5f).toInt(), (8 * activity.resources.displayMetrics.density + 0.5f).toInt(), 0, 0)
        }

        activity.findViewById<AppCompatImageView>(R.id.imgLogo)?.setLayoutParams(layoutParams)
    }

    private fun openImageCrop() {
        // The crop is started only if every listed permission is granted. A refusal shows nothing.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // start the image crop once all permissions are granted
                    if (report?.areAllPermissionsGranted()!!) {
                        if(cropImageProfile != null) {
                            cropImageProfile!!.b(
                                d.e0.a_2.w1(null, {}, 1), null
                            )
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Lets the system permission dialog go ahead without a custom explanation
                    // first.
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Makes the card square, with the screen width less 32dp as its side. For example, 1080 px at
     * density 3 gives 1080 - 96 = 984.
     */
    private fun setCardSize() {
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        @Suppress("DEPRECATION")
        val screenWidth = displayMetrics.widthPixels
        cardSize = screenWidth - (32 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<MaterialCardView>(R.id.cardSetup).layoutParams.height = cardSize
        findViewById<MaterialCardView>(R.id.cardSetup).layoutParams.width = cardSize
    }

    private fun onTransparentLogoErrorConfirm(activity: BusinessSetupActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Dismisses the dialog and then leaves the screen.
        activity.onBackPressed()
    }

    /**
     * Reads the fields into businessName, mobile and address, which later steps use. It reports
     * only the first failing field.
     */
    private fun validateForm(): Boolean {
        businessName = findViewById<AppCompatEditText>(R.id.etBusinessName).text.toString().trim()
        mobile = findViewById<AppCompatEditText>(R.id.etMobile).text.toString().trim()
        address = findViewById<AppCompatEditText>(R.id.etAddress).text.toString().trim()
        if (businessName.length < 3) {
            findViewById<AppCompatEditText>(R.id.etBusinessName).error = "Business name should be at list 3 character"
            findViewById<AppCompatEditText>(R.id.etBusinessName).requestFocus()
            return false
        }
        // The number must have exactly phoneSize digits. A null prefsUtils or phoneSize throws.
        if (mobile.length != prefsUtils?.phoneSize?.toInt()!!) {
            findViewById<AppCompatEditText>(R.id.etMobile).error = "Please enter valid mobile number"
            findViewById<AppCompatEditText>(R.id.etMobile).requestFocus()
            return false
        }

        return true
    }
    private fun zoomInLogo() {
        // height is the top limit and threeMargin the bottom limit for logoHeight. They are
        // narrowed by name length only for an uploaded logo that is not from a template.
        var height = 280

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            // A when takes the first branch that matches, so a length of 10 gets 180. Lengths of 0
            // or above 15 keep 280.
            when (businessName.length) {
                in 1..5 -> {
                    height = 150
                }
                in 6..10 -> {
                    height = 180
                }
                in 10..15 -> {
                    height = 230
                }
            }
        }

        var threeMargin = 120

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    threeMargin = 110
                }
                in 6..10 -> {
                    threeMargin = 100
                }
                in 10..15 -> {
                    threeMargin = 80
                }
                else -> {
                    // Lengths of 0 or above 15 fall here.
                    threeMargin = 50
                }
            }
        }

        // Each tap adds 10 units. The image is taken first from the in-memory bitmap, then
        // imagePath, then logoImagePath.
        if(logoHeight < height) {
            // logoHeight is in 1/2000ths of the card size; the logo width is capped at about half the card
            val maxWidth = cardSize * 999 / 2000

            logoHeight += 10

            // Zoom-out becomes usable again once the logo is above the bottom limit.
            if(logoHeight > threeMargin) {
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                    1f
            }

            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                    1f

            if(scaledBitmapSelected != null) {
                val uScaledBitmapSelected = BitmapUtils().processBitmap(this, scaledBitmapSelected!!)

                if (uScaledBitmapSelected != null) {
                    // For example, cardSize 1000 and logoHeight 260 give a 130 px square box.
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    // The width keeps the aspect ratio, and multiplying before dividing keeps
                    // precision. A 4:1 bitmap gives 520.
                    var finalDesignWidth =
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height
                    var finalDesignHeight = designHeight

                    // Past the cap the logo shrinks to fit. For example, 520 > 499 gives a height
                    // of 130 * 499 / 520 = 124 and a width of 499.
                    if (finalDesignWidth > maxWidth) {
                        finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                        finalDesignWidth = maxWidth

                        // Writes back the size actually shown, so logoHeight can end lower than
                        // before the tap. For example, 124 * 2000 / 1000 = 248.
                        logoHeight =  finalDesignHeight * 2000 / cardSize

                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
                        findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                            0.4f
                    }

                    // createScaledBitmap throws if either size rounds to 0, as with a very tall,
                    // narrow bitmap.
                    Bitmap.createScaledBitmap(
                        uScaledBitmapSelected, finalDesignWidth, finalDesignHeight, false
                    ).also {
                        findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(it)
                    }
                }
            }else if(imagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(imagePath)
                // This callback runs when the load finishes. It reads logoHeight at that time, so
                // quick repeated taps use the latest value.
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                var finalDesignWidth =
                                    designWidth * uResource.width / uResource.height
                                var finalDesignHeight = designHeight

                                if (finalDesignWidth > maxWidth) {
                                    finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                                    finalDesignWidth = maxWidth

                                    logoHeight = finalDesignHeight * 2000 / cardSize

                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled =
                                        false
                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                                        0.4f
                                }

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource, finalDesignWidth, finalDesignHeight, false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                // Unlike the in-memory branch, the loaded branches also refresh
                                // the upload preview.
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    }, null, request, c.j.a.t.e.a)
            } else if(logoImagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(logoImagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                var finalDesignWidth =
                                    designWidth * uResource.width / uResource.height
                                var finalDesignHeight = designHeight

                                if (finalDesignWidth > maxWidth) {
                                    finalDesignHeight = finalDesignHeight * maxWidth / finalDesignWidth
                                    finalDesignWidth = maxWidth

                                    logoHeight = finalDesignHeight * 2000 / cardSize

                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled =
                                        false
                                    findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                                        0.4f
                                }

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource, finalDesignWidth, finalDesignHeight, false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    }, null, request, c.j.a.t.e.a)
            }
        }else{
            // At or above the top limit, zoom-in is greyed out and logoHeight is left unchanged.
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                0.4f
        }
    }

    private fun zoomOutLogo() {
        var height = 280

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    height = 150
                }
                in 6..10 -> {
                    height = 180
                }
                in 10..15 -> {
                    height = 230
                }
            }
        }

        var threeMargin = 120

        if(PrefsUtils(this).logoFromTemplate() != "Y" && !logoImagePath.isNullOrEmpty()){
            when (businessName.length) {
                in 1..5 -> {
                    threeMargin = 110
                }
                in 6..10 -> {
                    threeMargin = 100
                }
                in 10..15 -> {
                    threeMargin = 80
                }
                else -> {
                    threeMargin = 50
                }
            }
        }

        // Each tap takes off 10 units. Here the width is not capped to half the card.
        if(logoHeight > threeMargin) {

            logoHeight -= 10

            // Dropping below the top limit makes zoom-in usable again.
            if(logoHeight < height) {

                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).isEnabled = true
                findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).alpha =
                        1f
            }

            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = true
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                    1f

            if(scaledBitmapSelected != null) {
                val uScaledBitmapSelected = BitmapUtils().processBitmap(this, scaledBitmapSelected!!)

                if (uScaledBitmapSelected != null) {
                    val designWidth = cardSize * logoHeight / 2000
                    val designHeight = cardSize * logoHeight / 2000

                    val ci_bacground2 = Bitmap.createScaledBitmap(
                        uScaledBitmapSelected,
                        designWidth * uScaledBitmapSelected.width / uScaledBitmapSelected.height,
                        designHeight,
                        false
                    )

                    findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(ci_bacground2)
                }
            }else if(imagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(imagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource,
                                    designWidth * uResource.width / uResource.height,
                                    designHeight,
                                    false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    }, null, request, c.j.a.t.e.a)
            } else if(logoImagePath.isNotEmpty()) {
                val request = c.j.a.b.i(this)
                    .a()
                    .L(logoImagePath)
                request.H(object : c.j.a.r.l.c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: c.j.a.r.m.b<in Bitmap>?
                        ) {
                            val uResource = BitmapUtils().processBitmap(this@BusinessSetupActivity, resource)

                            if (uResource != null) {
                                val designWidth = cardSize * logoHeight / 2000
                                val designHeight = cardSize * logoHeight / 2000

                                val ci_bacground2 = Bitmap.createScaledBitmap(
                                    uResource,
                                    designWidth * uResource.width / uResource.height,
                                    designHeight,
                                    false
                                )

                                findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(
                                    ci_bacground2
                                )
                                findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(
                                    ci_bacground2
                                )
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    }, null, request, c.j.a.t.e.a)
            }
        }else{
            // At or below the bottom limit, zoom-out is greyed out and logoHeight is left
            // unchanged.
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).isEnabled = false
            findViewById<AppCompatImageView>(R.id.imgLogoZoomOut).alpha =
                0.4f
        }
    }

    fun addBusinessSetupFlowEightObserver() {
        // Shows progress and blocks touches for the request. Nothing in this method clears that
        // flag.
        findViewById<ProgressBar>(R.id.pbSubmit)?.visibility = View.VISIBLE
        // block touches while the request is running
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // businessId, isRemoveLogoBg and logoPosition must be set before this call, or it throws.
        // A null logoId also throws because of the !! call.
        businessViewModel.addBusinessDetailsFlowEight(
            this,
            businessId,
            businessName, mobile,
            logoId!!,
            isRemoveLogoBg,
            logoPosition,
            logoHeight.toString()
        ).observe(this) {
            onFlowEightResponse(this, it)
        }
    }

    fun addBusinessSetupFlowElevenObserver() {
        // Passes the setup state on so the next screen can rebuild the same logo. Each lateinit
        // field read here must already be set, or it throws.
        val intent = Intent(this, FrameSelectionActivity::class.java)
        intent.putExtra("businessName", businessName)
        intent.putExtra("mobile", mobile)
        intent.putExtra("businessId", businessId)
        // logoHeight and cardSize go as Int extras and must be read back as Int. Together they
        // give the logo size in pixels.
        intent.putExtra("logoHeight", logoHeight)
        intent.putExtra("cardSize", cardSize)
        intent.putExtra("logoPosition", logoPosition)
        intent.putExtra("imagePath", imagePath)
        intent.putExtra("logoImagePath", logoImagePath)
        intent.putExtra("email", email)
        intent.putExtra("website", website)
        intent.putExtra("address", address)
        intent.putExtra("logoId", logoId)
        intent.putExtra("isRemoveBg", isRemoveLogoBg)
        startActivity(intent)
    }

}

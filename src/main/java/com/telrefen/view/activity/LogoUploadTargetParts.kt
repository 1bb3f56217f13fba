// Other versions of LogoUploadTarget from the first commit's split files (LogoUploadTarget.kt and
// LogoUploadTarget.2.kt), each whole and verbatim: the built LogoUploadTarget.kt, one class merged from
// LogoUploadTarget.kt and LogoUploadTarget.2.kt, holds their logic in other lines. Not built (out-of-build.txt,
// README).
package com.telrefen.view.activity

// ---- LogoUploadTarget.kt
class LogoUploadTarget(private val activity: BusinessSetupActivity) : CustomTarget<Bitmap>() {
    /**
     * Called with the loaded bitmap. The background is removed first, and every view change below
     * happens only when that returns a bitmap.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A null result means background removal failed, so the error branch runs instead.
        val bitmap: Bitmap? = BundleFactory.imageHelper(resource, "resource").removeBackground(activity, resource)
        if (bitmap != null) {
            // The unscaled bitmap is handed over here; only the views below get the scaled copy.
            activity.setRemoveLogoBitmap(bitmap)
            // Fit the processed logo to the logo size on the card
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.width * BundleFactory.scaleToCard(activity, activity.cardSize, 2000) / bitmap.height,
                activity.cardSize * activity.logoHeight / 2000, false)
            // Both logo views get the same scaled bitmap object.
            activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmap)
            activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmap)
            // relChangeLogoSize becomes visible only once a processed logo is shown.
            activity.findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE
            // The safe call lets this run when the layout has no upload progress bar.
            activity.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
            // Let the screen take touches again once the upload is done
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            // On failure none of the views above change, and this method does not clear
            // FLAG_NOT_TOUCHABLE.
            activity.transparentLogoErrorMsg()
        }
    }

    /**
     * This target keeps no bitmap reference, so there is nothing to release here.
     */
    override fun onLoadCleared(drawable: Drawable?) {

    }
}

// ---- LogoUploadTarget.2.kt
/**
 * Same sizing as InitLogoTarget, but it uses the loaded bitmap directly and keeps the unscaled
 * original.
 */
class LogoUploadTarget(private val activity: BusinessSetupFlowActivity) : c_2<Bitmap>() {

    /**
     * Sizes the logo from the card. The target height is cardSize * logoHeight / 2000, the width
     * follows the bitmap's aspect ratio, and the width is capped at cardSize * 999 / 2000.
     */
    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        // New logo: back to the default height of 230/2000 of the card, zoom-in enabled.
        activity.logoHeight = 230
        // Re-enables imgLogoZoomIn at full opacity for the new logo.
        activity.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).run {
            isEnabled = true
            alpha = 1f
        }

        // The source size is recorded before any scaling.
        activity.logoHeightNew = resource.height
        activity.logoWidthNew = resource.width

        // With cardSize 1000 this is 999000 / 2000 = 499 after integer truncation.
        var logoWidthZoomed = activity.cardSize * 999 / 2000

        // Dividing by 2000 first truncates the target height before the aspect ratio is applied.
        var logoWidth = (resource.width * ((activity.cardSize * activity.logoHeight) / 2000)) /
                resource.height
        // With cardSize 1000 and logoHeight 230 this is 115. A 1000x100 bitmap then gets width
        // 1000 * 115 / 100 = 1150.
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000
        // The unscaled original is kept, not the scaled copy set on the views.
        activity.removeLogoBitmap = resource
        // Cap the width and shrink the height so the aspect ratio is kept
        if (logoWidth > logoWidthZoomed) {
            // In that example 1150 > 499, so the height becomes 499 * 115 / 1150 = 49 and the
            // width 499. logoHeight is stored as 49 * 2000 / 1000 = 98.
            logoHeight = (logoWidthZoomed * logoHeight) / logoWidth
            logoWidth = logoWidthZoomed
            // Store the capped height back so zooming continues from the size shown.
            activity.logoHeight = (logoHeight * 2000) / activity.cardSize
        }
        // filter = false scales without bilinear filtering.
        val scaledBitmap = Bitmap.createScaledBitmap(resource, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
        // Let the screen take touches again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Left empty, so the image views keep their bitmap when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}

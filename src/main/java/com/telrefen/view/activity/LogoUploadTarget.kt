/*
 * Glide target that takes a loaded logo bitmap and shows it at card scale on one of two setup
 * screens. onResourceReady uses the flow screen's path if that screen is held, and the plain
 * screen's path otherwise. Both paths fill imgLogo and imgUploadLogo, hide pbLogoUpload and clear
 * FLAG_NOT_TOUCHABLE. The plain path does this only when its helper returns a bitmap.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Exactly one field is non-null, set by whichever public constructor was used.
 */
class LogoUploadTarget private constructor(
    private val activity: BusinessSetupActivity?,
    private val flowActivity: BusinessSetupFlowActivity?
) : CustomTarget<Bitmap>() {

    constructor(activity: BusinessSetupActivity) : this(activity, null)

    constructor(activity: BusinessSetupFlowActivity) : this(null, activity)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (flowActivity != null) {
            onFlowLogoReady(flowActivity, resource)
            return
        }
        val activity = activity ?: return
        // A null result leads to transparentLogoErrorMsg and leaves the spinner and touch block as
        // they were. Otherwise the processed result, not the loaded bitmap, is stored and shown.
        val bitmap: Bitmap? = BundleFactory.imageHelper(resource, "resource").removeBackground(activity, resource)
        if (bitmap != null) {
            // Height is logoHeight in 2000ths of cardSize. Width applies the bitmap's aspect ratio
            // to BundleFactory.scaleToCard's result, and both use integer division.
            activity.removeLogoBitmap = bitmap
            // Fit the processed logo to the logo size on the card
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.width * BundleFactory.scaleToCard(activity, activity.cardSize, 2000) / bitmap.height,
                activity.cardSize * activity.logoHeight / 2000, false)
            activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmap)
            activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmap)
            activity.findViewById<RelativeLayout>(R.id.relChangeLogoSize).visibility = View.VISIBLE
            activity.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
            // Let the screen take touches again once the upload is done
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity.transparentLogoErrorMsg()
        }
    }

    private fun onFlowLogoReady(activity: BusinessSetupFlowActivity, resource: Bitmap) {
        // Resets the logo height to 230, in 2000ths of cardSize, before sizing.
        activity.logoHeight = 230
        activity.findViewById<AppCompatImageView>(R.id.imgLogoZoomIn).run {
            isEnabled = true
            alpha = 1f
        }

        activity.logoHeightNew = resource.height
        activity.logoWidthNew = resource.width

        // Width cap of just under half the card: with cardSize 1000, integer division gives 499.
        var logoWidthZoomed = activity.cardSize * 999 / 2000

        // Example: cardSize 1000 and an 800x100 logo give height 115 and width 920. That is over
        // the cap, so height becomes 499*115/920 = 62, width becomes 499, and logoHeight becomes
        // 124.
        var logoWidth = (resource.width * ((activity.cardSize * activity.logoHeight) / 2000)) /
                resource.height
        var logoHeight = (activity.cardSize * activity.logoHeight) / 2000
        activity.removeLogoBitmap = resource
        // Cap the width and shrink the height so the aspect ratio is kept
        if (logoWidth > logoWidthZoomed) {
            logoHeight = (logoWidthZoomed * logoHeight) / logoWidth
            logoWidth = logoWidthZoomed
            activity.logoHeight = (logoHeight * 2000) / activity.cardSize
        }
        val scaledBitmap = Bitmap.createScaledBitmap(resource, logoWidth, logoHeight, false)

        activity.findViewById<AppCompatImageView>(R.id.imgLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgUploadLogo).setImageBitmap(scaledBitmap)
        activity.findViewById<View>(R.id.viewLogoBg).visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
        // Let the screen take touches again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Nothing is released on clear, so the image views keep the last scaled bitmap.
     */
    override fun onLoadCleared(drawable: Drawable?) {

    }
}

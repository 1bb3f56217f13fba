package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.common.BundleFactory
import com.telrefen.ViewIds
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LogoUploadTarget(private val activity: BusinessSetupActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A null result means background removal failed, so the error branch runs instead.
        val bitmap: Bitmap? = BundleFactory.imageHelper(resource, "resource").removeBackground(activity, resource)
        if (bitmap != null) {
            // The unscaled bitmap is handed over here; only the views below get the scaled copy.
            activity.removeLogoBitmap = bitmap
            // Fit the processed logo to the logo size on the card
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.width * BundleFactory.scaleToCard(activity, activity.cardSize, 2000) / bitmap.height,
                activity.cardSize * activity.logoHeight / 2000, false)
            activity.findViewById<AppCompatImageView>(ViewIds.imgLogo).setImageBitmap(scaledBitmap)
            activity.findViewById<AppCompatImageView>(ViewIds.imgUploadLogo).setImageBitmap(scaledBitmap)
            activity.findViewById<RelativeLayout>(ViewIds.relChangeLogoSize).visibility = View.VISIBLE
            // The safe call lets this run when the layout has no upload progress bar.
            activity.findViewById<ProgressBar>(ViewIds.pbLogoUpload)?.visibility = View.GONE
            // Let the screen take touches again once the upload is done
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity.transparentLogoErrorMsg()
        }
    }

    /**
     * This target keeps no bitmap reference, so there is nothing to release here.
     */
    override fun onLoadCleared(drawable: Drawable?) {

    }
}

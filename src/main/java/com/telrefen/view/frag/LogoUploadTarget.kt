/*
 * Handles a logo picked for upload. The loaded bitmap is processed and kept on the fragment as
 * removeLogoBitmap. It is then scaled and shown in both the activity's logo view and the
 * fragment's preview, after which the progress bar is hidden and touch input is restored. When
 * processing yields null, transparentLogoErrorMsg is called instead.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.view.activity.BusinessSetupActivity

class LogoUploadTarget(
    private val frg: BusinessPartTwoFrg
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val bitmap = AnalyticsHelper().processLogoBitmap(frg.requireActivity(), resource)
        if (bitmap != null) {
            frg.removeLogoBitmap = bitmap
            // The scaled width keeps the aspect ratio against the height from cardScaledHeight: a
            // 400x200 bitmap with a result of 150 becomes 400*150/200 = 300. Multiplying before
            // dividing avoids early integer truncation.
            val width =
                BundleFactory.cardScaledHeight(frg.activity as BusinessSetupActivity, (frg.activity as BusinessSetupActivity).cardSize, 2000)
            // Height is logoHeight converted from 2000 units to cardSize, so 300 at a cardSize of
            // 1000 gives 150.
            val resizeBitmap = Bitmap.createScaledBitmap(
                bitmap, bitmap.width * width / bitmap.height,
                (frg.activity as BusinessSetupActivity).logoHeight * (frg.activity as BusinessSetupActivity).cardSize / 2000, false
            )

            (frg.activity as BusinessSetupActivity).findViewById<AppCompatImageView>(R.id.imgLogo)
                .setImageBitmap(resizeBitmap)
            frg.view?.findViewById<AppCompatImageView>(R.id.imgUploadLogo)
                ?.setImageBitmap(resizeBitmap)
            frg.view?.findViewById<RelativeLayout>(R.id.relChangeLogoSize)?.visibility =
                View.VISIBLE
            frg.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            frg.view?.findViewById<ProgressBar>(R.id.pbLogoUpload)?.visibility = View.GONE
        } else {
            frg.transparentLogoErrorMsg()
        }

    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {

    }

}

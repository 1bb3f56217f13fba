/*
 * A second Glide target for a footer party logo that behaves like the first one. It makes a
 * mutable copy of the loaded bitmap, scales it to a third of the footer bitmap held in bitmapRef,
 * and places it on the supplied ImageView. The logo is circular unless the shape is "square".
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.request.target.CustomTarget
import com.telrefen.view.model.DefaultFrameElement
import kotlin.jvm.internal.Ref

class DesignSuggestionAdapterNewFooterTarget2(
    private val adapter: BusinessSetupFlowActivity.DesignSuggestionAdapterNew,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    private val footerElement: DefaultFrameElement,
    private val imageView: ImageView
) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        var customBitmap: Bitmap? = resource
        customBitmap = AnalyticsHelper().convertToMutable(adapter.activity, customBitmap!!)

        // The example holds here too: a 600x105 bitmap in bitmapRef yields 200x35. Because of the
        // assertion, a null element throws before anything is shown.
        customBitmap = Bitmap.createScaledBitmap(
            customBitmap!!, bitmapRef.element!!.width / 3,
            bitmapRef.element!!.height / 3, false
        )
        customBitmap?.let {
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(
                    adapter.activity.getCircleBitmap(
                        it
                    )
                )
            } else {
                imageView.setImageBitmap(it)
            }
        }
    }

    /**
     * Clearing does nothing, so the ImageView keeps the last logo.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}

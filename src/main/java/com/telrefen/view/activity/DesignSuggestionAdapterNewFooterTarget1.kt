/*
 * A Glide target for a party logo in a footer. When the logo arrives it is copied into a mutable
 * bitmap, resized from the footer bitmap held in bitmapRef, and set on the given ImageView. The
 * logo is cropped to a circle unless the element's shape is "square". Clearing the load leaves the
 * ImageView untouched.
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

class DesignSuggestionAdapterNewFooterTarget1(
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
        // The not-null assertion means a null result from convertToMutable throws here.
        customBitmap = AnalyticsHelper().convertToMutable(adapter.activity, customBitmap!!)

        // The size comes from bitmapRef, not from the logo. A 600x105 footer bitmap gives a 200x35
        // logo whatever the logo's own size, and bitmapRef.element must be non-null when the load
        // completes.
        customBitmap = Bitmap.createScaledBitmap(
            customBitmap!!, bitmapRef.element!!.width / 3,
            bitmapRef.element!!.height / 3, false
        )
        customBitmap?.apply {
            // Any img_shape other than exactly "square", including an empty one, gets the circle
            // crop.
            if (footerElement.img_shape != "square") {
                imageView.setImageBitmap(
                    adapter.activity.getCircleBitmap(
                        customBitmap
                    )
                )
            } else {
                imageView.setImageBitmap(customBitmap)
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}

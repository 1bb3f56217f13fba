/*
 * Glide target that runs once the image for the element at index has loaded. It merges the image
 * with a blank bitmap sized to the element, stores the result as that element's drawable and asks
 * the activity to rebuild the template.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.core.graphics.AnalyticsHelper
import app.core.graphics.BitmapMerger
import com.telrefen.view.model.ElementModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SetupTemplateBitmapTarget(private val customElement: ElementModel, private val activity: EditCustomTemplateActivity, private val index: Int) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Width and height are truncated to Int, so a width of 120.7 gives a 120-pixel bitmap.
        val newDrawable = AnalyticsHelper().createBitmap(
            customElement.width.toInt(),
            customElement.height.toInt(),
            null
        )
        val resultBitmap: Bitmap = BitmapMerger().merge(
            newDrawable!!,
            resource
        )
        val customElementDrawable = BitmapDrawable(activity.resources, resultBitmap)
        (activity.collageDataNew[index] as ElementModel).drawable = customElementDrawable
        activity.setupTemplateNew(false)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

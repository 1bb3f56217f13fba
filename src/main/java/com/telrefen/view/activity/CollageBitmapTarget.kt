/*
 * Takes a loaded bitmap, scales it to the template background's scaled size and paints it onto a
 * new transparent bitmap the size of the activity's canvas. The result is stored as the activity's
 * backgroundBitmap and shown in imgBgTemplate. It reads canvasWidth and canvasHeight when the load
 * completes, so both must be set by then.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.telrefen.R
import c.j.a.r.l.c_2
import c.j.a.r.m.b
import com.telrefen.view.model.CollageDataModel
import kotlin.math.roundToInt

class CollageBitmapTarget(
    val collageDataModel: CollageDataModel,
    private val activity: EditCustomTemplateActivity
) : c_2<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap>?) {
        // Throws if the model has no background image.
        val backgroundImage = collageDataModel.image_data.img_json.backgroundImage!!
        // Rounds each scaled size to whole pixels, e.g. width 500 with scaleX 1.25 gives 625.
        val width = (backgroundImage.width * backgroundImage.scaleX).roundToInt()
        val height = (backgroundImage.height * backgroundImage.scaleY).roundToInt()

        // With filtering off, the scaled pixels are sampled without smoothing.
        val bmp = Bitmap.createScaledBitmap(
            resource, width,
            height, false
        )
        // Canvas-sized ARGB_8888 bitmap, so any area the background does not cover stays
        // transparent.
        val tempBitmap = Bitmap.createBitmap(
            activity.canvasWidth,
            activity.canvasHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(tempBitmap)

        // The scaled background is anchored to the bottom-right corner of the canvas
        canvas.drawBitmap(
            bmp,
            null,
            RectF(
                (activity.canvasWidth - backgroundImage.scaleX * backgroundImage.width),
                (activity.canvasHeight - backgroundImage.scaleY * backgroundImage.height),
                (activity.canvasWidth - backgroundImage.scaleX * backgroundImage.width + backgroundImage.scaleX * backgroundImage.width),
                (activity.canvasHeight - backgroundImage.scaleY * backgroundImage.height + backgroundImage.scaleY * backgroundImage.height)
            ),
            null
        )

        // The right and bottom edges of the rectangle above reduce to canvasWidth and
        // canvasHeight, e.g. canvas 1000 with a 625 wide background puts the left edge at 375.
        activity.backgroundBitmap = tempBitmap

        activity.findViewById<AppCompatImageView>(R.id.imgBgTemplate).setImageBitmap(tempBitmap)
        activity.findViewById<AppCompatImageView>(R.id.imgBgTemplate)
            .setImageBitmap(activity.backgroundBitmap)
    }

    /**
     * Nothing is held here, so clearing needs no cleanup.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

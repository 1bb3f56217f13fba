/*
 * Draws a brand kit field's text onto a loaded template bitmap and shows the result as a tappable
 * thumbnail. Glide calls onResourceReady with the bitmap. The text is drawn at the position,
 * colour and size stored in the template entry at `index`. The result is scaled against the
 * activity's width and height and appended to the brand kit list. Tapping the thumbnail writes an
 * image element, tagged with the field alias, into the activity's shared `collageDataNew` list and
 * then asks the activity to rebuild the template.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout


import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.R
import com.telrefen.view.model.BrandKit
import com.telrefen.view.model.BrandKitTemplate
import com.telrefen.view.model.ElementModel

import androidx.core.content.res.ResourcesCompat

import kotlin.math.roundToInt

class BrandKitElementTarget(private val activity: EditCustomTemplateActivity, private val brandKit: BrandKit, private val index: Int, private val imageView: ImageView, private val layoutParams: FrameLayout.LayoutParams) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val brandkitTemplate = brandKit.template_data[index] as BrandKitTemplate
        // The text is drawn onto a new mutable bitmap of the same size and config, not into the
        // bitmap Glide delivered.
        val newBitmap = Bitmap.createBitmap(resource.width, resource.height, resource.config)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(resource, 0f, 0f, null)

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        textPaint.style = Paint.Style.FILL
        // `Color.parseColor` throws IllegalArgumentException if the stored colour string is not in
        // a format it accepts.
        textPaint.color = Color.parseColor(brandkitTemplate.font_color)
        textPaint.textSize = brandkitTemplate.font_size.toFloat()
        textPaint.typeface = ResourcesCompat.getFont(activity, R.font.roboto_regular)

        val rectText = Rect()
        textPaint.getTextBounds(brandKit.field_value, 0, brandKit.field_value.length, rectText)
        val textHeight = rectText.height()
        // `drawText` takes the baseline as y, so the measured text height is added to place the
        // text's top near `text_pos_top`; for example, top 100 and height 40 give baseline 140.
        canvas.drawText(brandKit.field_value, brandkitTemplate.text_pos_left.toFloat(), brandkitTemplate.text_pos_top.toFloat() + textHeight, textPaint)
        // Template sizes are given on a 2000-unit scale
        val newWidth = (activity.width * brandkitTemplate.template_width.toFloat() / 2000.toFloat()).roundToInt()
        // For example, an activity width of 1080 and a template_width of 500 give round(1080 × 500
        // / 2000) = 270.
        val newHeight = (activity.height * brandkitTemplate.template_height.toFloat() / 2000.toFloat()).roundToInt()
        val newText = Bitmap.createScaledBitmap(newBitmap, newWidth, newHeight, false)
        imageView.setImageBitmap(newText)
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Each successful load appends one more view to the list, using the layout params passed
        // in.
        activity.findViewById<LinearLayout>(R.id.ltBrandkitList).addView(imageView, layoutParams)
        imageView.setOnClickListener {
            val onClickData = ElementModel()
            onClickData.width = newText.width.toFloat()
            onClickData.height = newText.height.toFloat()
            onClickData.changeable = "N"
            onClickData.drawable = BitmapDrawable(activity.resources, newText)
            onClickData.lock_type = "none"
            onClickData.opacity = 1f
            onClickData.type = "image"
            onClickData.scaleX = 1f
            onClickData.scaleY = 1f
            onClickData.tag = brandKit.field_alies
            // Only the first element whose tag matches the alias is replaced, so it keeps its
            // place and order in the list.
            var replaced = false
            for ((index, data) in activity.collageDataNew.withIndex()) {
                if (data.tag == brandKit.field_alies) {
                    activity.collageDataNew[index] = onClickData
                    replaced = true
                    break
                }
            }
            if (!replaced) {
                // New elements start 50 px from the left edge and 50 px above the bottom; for
                // example, an activity height of 1920 and a bitmap height of 270 give a top of
                // 1600.
                onClickData.left = 50f
                onClickData.top = activity.height - newText.height - 50.toFloat()
                activity.collageDataNew.add(onClickData)
            }
            activity.setupTemplateNew(false)
        }
    }
}

/*
 * Builds one frame page's preview once Glide delivers the bottom-strip bitmap. The strip, the
 * footer elements and an optional border become children of framePreviewElements. Frame data uses
 * a 2000-unit design square, so every size and position is scaled by cardSize/2000. Footer y
 * positions are also offset down into the strip. Logo images come from the activity's
 * removeLogoBitmap, or are loaded through LogoPathTarget or ImagePathTarget. Views stack in the
 * order they are added.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.telrefen.common.AnalyticsHelper as e
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.R
import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.model.DefaultFrameNew

import kotlin.math.roundToInt

class FramePreviewTarget(
        private val activity: BusinessSetupActivity,
        private val adapter: BusinessPartThreeFrg.FramePagerAdapter,
        private val holder: BusinessPartThreeFrg.FramePagerAdapter.Holder,
        private val defaultFrameNew: DefaultFrameNew,
) : CustomTarget<Bitmap?>() {

    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap?>?
    ) {
        val size=activity.cardSize
        // The strip is 350 of 2000 design units tall. With integer math, a cardSize of 1080 gives
        // 1080*350/2000 = 189.
        val previewHeight=size*350/2000
        val imgParams= FrameLayout.LayoutParams(size,previewHeight)
        // Bottom gravity puts the strip at the card's lower edge, where the footer elements are
        // positioned.
        imgParams.gravity= Gravity.BOTTOM
        val imgPreview=ImageView(adapter.businessPartThreeFrg.requireActivity())
        imgPreview.layoutParams = imgParams
        imgPreview.setImageBitmap(resource)
        holder.framePreviewElements.addView(imgPreview)
        for (footerElement in defaultFrameNew.footer_element_data) {
            if (footerElement.field_type == "image") {
                // Image elements are drawn only when isPolitical is "Y". Text elements are drawn
                // either way.
                if (adapter.isPolitical == "Y") {
                    val political = ImageView(activity)

                    // The size is parsed as a float and rounded before integer scaling. For
                    // example, "300.6" at cardSize 1080 gives 301*1080/2000 = 162, with the .54
                    // dropped. Non-numeric text throws NumberFormatException.
                    val imageWidth = (footerElement.img_width.toFloat()
                            .roundToInt() * activity.cardSize / 2000)
                    val imageHeight = (footerElement.img_height.toFloat()
                            .roundToInt() * activity.cardSize / 2000)
                    val footerImgParams =
                            FrameLayout.LayoutParams(imageWidth, imageHeight)
                    political.layoutParams = footerImgParams

                    // Source priority is removeLogoBitmap first, then logoImagePath when imagePath
                    // is null or empty, otherwise imagePath.
                    if (activity.removeLogoBitmap != null) {

                        val bitmap=e().v(activity,activity.removeLogoBitmap!!)
                        // If the result is null, the ImageView gets no image but is still added
                        // below.
                        if (bitmap != null) {
                            if (footerElement.img_shape != "square") {
                                political.setImageBitmap(
                                        adapter.businessPartThreeFrg.getCircleBitmap(
                                                bitmap))
                            }else{
                                political.setImageBitmap(bitmap)
                            }
                        }

                    } else {
                        if (activity.imagePath.isNullOrEmpty()) {
                            // These loads complete asynchronously, so the view is positioned and
                            // added before its bitmap arrives.
                            val requestBuilder = Glide.with(activity)
                                    .asBitmap().load(activity.logoImagePath)
                            requestBuilder.into(
                                    LogoPathTarget(activity, footerElement, political, adapter)
                            )
                        } else {
                            val requestBuilder = Glide.with(
                                    adapter.businessPartThreeFrg.requireActivity()).asBitmap()
                                    .load(activity.imagePath)
                            requestBuilder.into(
                                    ImagePathTarget(
                                            activity,
                                            footerElement,
                                            political,
                                            adapter
                                    )
                            )
                        }
                    }

                    political.scaleType = ImageView.ScaleType.CENTER_CROP
                    political.x =
                            footerElement.text_pos_left.toFloat() * activity.cardSize / 2000
                    // The strip's top edge is added to the scaled offset. For example, cardSize
                    // 1080 and text_pos_top 100 give (1080-189)+54 = 945.
                    political.y =
                            ((activity.cardSize - previewHeight) + footerElement.text_pos_top.toFloat() * activity.cardSize / 2000)
                    holder.framePreviewElements.addView(political)
                }
            } else {
                val tvMobile = TextView(activity)

                tvMobile.layoutParams =
                        FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                // Colors may have a leading # or not. Color.parseColor throws
                // IllegalArgumentException for values it cannot parse.
                if (footerElement.font_color.startsWith("#")) {
                    tvMobile.setTextColor(Color.parseColor(footerElement.font_color))
                } else {
                    tvMobile.setTextColor(Color.parseColor("#${footerElement.font_color}"))
                }
                tvMobile.typeface = ResourcesCompat.getFont(
                        activity, R.font.robotocondensed
                )
                tvMobile.includeFontPadding = true

                // Only "Y" sets centre gravity; any other value keeps the default.
                if (footerElement.text_align == "Y") {
                    tvMobile.gravity = Gravity.CENTER
                }
                // Font size is scaled like the positions and applied in raw pixels. For example,
                // 40 units at cardSize 1080 become 21.6 px.
                tvMobile.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        footerElement.font_size.toFloat() * activity.cardSize / 2000
                )

                // Fields other than mobile and fname get no text but are still added.
                when {
                    footerElement.field_name == "mobile" -> tvMobile.text = activity.mobile
                    footerElement.field_name == "fname" -> tvMobile.text = activity.businessName
                }

                tvMobile.x =
                        footerElement.text_pos_left.toFloat() * activity.cardSize / 2000
                // This uses the same vertical mapping as the image elements, lifted by 6 px.
                tvMobile.y =
                        ((activity.cardSize - previewHeight) + footerElement.text_pos_top.toFloat() * activity.cardSize / 2000 - 6)
                holder.framePreviewElements.addView(tvMobile)
            }

        }

        // Only the first border entry is used. It is sized to the full card and added last, so it
        // draws above the strip and the footer.
        if (defaultFrameNew.border_data.size > 0) {
            val ivLogo = ImageView(activity)
            val logoParams =
                    FrameLayout.LayoutParams(activity.cardSize, activity.cardSize)
            ivLogo.layoutParams = logoParams
            Glide.with(activity).load(defaultFrameNew.border_data[0].border_img)
                    .into(ivLogo)

            holder.framePreviewElements.addView(ivLogo)
        }
    }
}

/*
 * Builds one frame preview row once the footer background bitmap arrives. It adds the footer image
 * along the bottom of the row's FrameLayout, then a view for each footer element, then the first
 * border image over everything. Positions and sizes in the frame data are in units of a 2000-wide
 * frame and are scaled to the row width, and element tops are measured from the top of the footer
 * band. Logo elements appear only when isPolitical is "Y".
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.R
import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.model.DefaultFrameBorder
import com.telrefen.view.model.DefaultFrameNew
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt

class RowFooterTarget (
    private val width : Int,
    private val adapter: BusinessPartThreeFrg.SelectedFrameAdapter,
    private val holder : BusinessPartThreeFrg.SelectedFrameAdapter.Holder,
    private val defaultFrameNew : DefaultFrameNew,
    private val isPolitical : String,
    private val setupActivity: BusinessSetupActivity
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // frame positions and sizes are given in units of a 2000 wide frame
        val footerHeight = width * 350 / 2000
        val footerImageView = ImageView(adapter.businessPartThreeFrg.requireActivity())
        val footerImageLayoutParams = FrameLayout.LayoutParams(width, footerHeight)
        footerImageLayoutParams.gravity = Gravity.BOTTOM
        footerImageView.layoutParams = footerImageLayoutParams
        footerImageView.setImageBitmap(resource)
        holder.rowFrame.addView(footerImageView)

        for (footer in defaultFrameNew.footer_element_data) {
            if (footer.field_type == "image") {

                if (isPolitical == "Y") {
                    val footerLogoView = ImageView(adapter.businessPartThreeFrg.requireActivity())
                    // Sizes are rounded to whole units before scaling, and the division truncates:
                    // an img_width of 150.6 becomes 151, then 151*1000/2000 = 75 px at width 1000.
                    val footerLogoLayoutParams = FrameLayout.LayoutParams(
                        width * footer.img_width.toFloat().roundToInt() / 2000,
                        width * footer.img_height.toFloat().roundToInt() / 2000
                    )
                    footerLogoView.layoutParams = footerLogoLayoutParams
                    // A logo bitmap already held by the activity is processed right away.
                    // Otherwise the logo is requested asynchronously, from imagePath when it is
                    // set and from logoImagePath when it is null or empty, with footerLogoView
                    // handed to the target.
                    if (setupActivity.removeLogoBitmap != null) {
                        val removeBgBitmap = AnalyticsHelper().processLogoBitmap(
                            adapter.businessPartThreeFrg.requireActivity(),
                            setupActivity.removeLogoBitmap!!
                        )
                        if (removeBgBitmap != null) {
                            if (footer.img_shape != "square") {
                                footerLogoView.setImageBitmap(
                                    adapter.businessPartThreeFrg.getCircleBitmap(
                                        removeBgBitmap
                                    )
                                )
                            } else {
                                footerLogoView.setImageBitmap(removeBgBitmap)
                            }
                        }
                    } else {
                        if (setupActivity.imagePath.isNullOrEmpty()) {
                            val logoRequest = Glide.with(adapter.businessPartThreeFrg.requireActivity()).asBitmap()
                                .load(setupActivity.logoImagePath)
                            logoRequest.into(
                                FooterLogoTarget(adapter, footer, footerLogoView)
                            )
                        } else {
                            val imageRequest = Glide.with(adapter.businessPartThreeFrg.requireActivity()).asBitmap()
                                .load(setupActivity.imagePath)
                            imageRequest.into(
                                FooterImageTarget(adapter, footer, footerLogoView)
                            )
                        }

                    }
                    // Position is set even before an asynchronous logo arrives: a left of 400 and
                    // a top of 50 at width 1000 place the view at x = 200, y = 825 + 25 = 850.
                    footerLogoView.scaleType = ImageView.ScaleType.CENTER_CROP
                    footerLogoView.x = footer.text_pos_left.toFloat() * width / 2000f
                    footerLogoView.y =
                        (width - footerHeight) + footer.text_pos_top.toFloat() * width / 2000f
                    holder.rowFrame.addView(footerLogoView)
                }
            } else {
                val text = TextView(
                    adapter.businessPartThreeFrg.requireActivity()
                )
                val textLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Colours without a leading # get one added, so "FF0000" and "#FF0000" both parse;
                // parseColor throws on any value it cannot read.
                if (footer.font_color.startsWith("#")) {
                    text.setTextColor(Color.parseColor(footer.font_color))
                } else {
                    text.setTextColor(Color.parseColor("#${footer.font_color}"))
                }
                text.typeface = ResourcesCompat.getFont(
                    adapter.businessPartThreeFrg.requireActivity(),
                    R.font.robotocondensed
                )
                text.includeFontPadding = false
                text.layoutParams = textLayoutParams
                // Font size is in frame units and set in raw pixels, so a size of 60 at width 1000
                // gives 30 px.
                text.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (width * footer.font_size.toFloat()) / 2000f
                )
                // Only the mobile field gets text here; other text elements are added without any
                // text set.
                if (footer.field_name == "mobile") {
                    text.text = setupActivity.mobile
                }
                text.x = width * footer.text_pos_left.toFloat() / 2000f
                // Uses the same vertical mapping as the logo, shifted one pixel up.
                text.y = (width - footerHeight) + footer.text_pos_top.toFloat() * width / 2000f - 1
                holder.rowFrame.addView(text)
            }
        }

        // Added last, the border is drawn above the footer and its elements; only the first border
        // entry is used.
        if (defaultFrameNew.border_data.size > 0) {
            val borderView = ImageView(adapter.businessPartThreeFrg.requireActivity())
            val borderLayoutParams = FrameLayout.LayoutParams(
                width,
                width
            )
            borderView.layoutParams = borderLayoutParams
            Glide.with(adapter.businessPartThreeFrg.requireActivity())
                .load((defaultFrameNew.border_data!![0] as DefaultFrameBorder).border_img)
                .into(borderView)
            holder.rowFrame.addView(borderView)
        }
    }

    override fun onLoadCleared(
        placeholder: Drawable?
    ) {
        //not implement
    }
}

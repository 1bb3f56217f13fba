/*
 * A Glide target that builds one frame's footer on a suggestion row once the footer strip bitmap
 * arrives. It adds the strip at the bottom of rowFrame, then one view per footer element, then an
 * optional border. Frame data positions and sizes are converted to pixels as value * width / 2000.
 * Image elements are party logos, added only for political adapters, and text elements take their
 * text from activity fields. Views are added in this order, so later views draw over earlier ones.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import com.telrefen.common.AnalyticsHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.telrefen.R
import com.telrefen.view.model.DefaultFrameNew
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class DesignSuggestionAdapterNewRenderFooter3(
    private val width: Int,
    private val adapter: BusinessSetupFlowActivity.DesignSuggestionAdapterNew,
    private val holder: BusinessSetupFlowActivity.DesignSuggestionAdapterNew.Holder,
    private val defaultFrameNew: DefaultFrameNew
) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // Integer arithmetic: width 1080 gives 1080 * 350 / 2000 = 189 pixels of strip height.
        val height = width * 350 / 2000

        val imageView = ImageView(adapter.activity)
        val param =
            FrameLayout.LayoutParams(width, height)
        // Bottom gravity puts the strip along the lower edge of rowFrame.
        param.gravity = Gravity.BOTTOM
        imageView.layoutParams = param
        var customBitmap: Bitmap? = null
        customBitmap = resource
        val bitmapRef: Ref.ObjectRef<Bitmap?> =
            Ref.ObjectRef()
        bitmapRef.element = customBitmap

        // The strip is shown at a third of the resource's size. bitmapRef keeps this reduced
        // bitmap because the logo code below and both footer targets size logos from it.
        bitmapRef.element = Bitmap.createScaledBitmap(
            bitmapRef.element!!, resource.width / 3,
            bitmapRef.element!!.height / 3, false
        )
        imageView.setImageBitmap(bitmapRef.element)

        holder.rowFrame.addView(imageView)

        // Only field_type "image" takes the logo path. Every other type, including unknown ones,
        // is rendered as text.
        for (footerElement in defaultFrameNew.footer_element_data) {
            if (footerElement.field_type == "image") {
                // Image elements are skipped entirely unless isPolitical is exactly "Y".
                if (adapter.isPolitical == "Y") {
                    val flParty = ImageView(adapter.activity)
                    // Stored sizes are rounded before scaling: img_width "300.6" rounds to 301,
                    // and 301 * 1080 / 2000 = 162 pixels.
                    val paramsFlParty = FrameLayout.LayoutParams(
                        footerElement.img_width.toFloat().roundToInt() * width / 2000,
                        footerElement.img_height.toFloat().roundToInt() * width / 2000
                    )
                    flParty.layoutParams = paramsFlParty
                    // The logo source is picked in this order. A cached removeLogoBitmap is used
                    // at once. Otherwise logoImagePath is loaded when imagePath is null or empty,
                    // and imagePath is loaded in all other cases. Both loads finish later through
                    // the footer targets, after flParty has already been placed.
                    if (adapter.activity.removeLogoBitmap != null) {
                        var customBitmap: Bitmap? = null
                        customBitmap = AnalyticsHelper().convertToMutable(
                            adapter.activity,
                            adapter.activity.removeLogoBitmap!!
                        )
                        // This uses the same sizing as the footer targets: a third of the reduced
                        // strip bitmap, not of the logo.
                        customBitmap = Bitmap.createScaledBitmap(
                            customBitmap!!,
                            bitmapRef.element!!.width / 3, bitmapRef.element!!.height / 3, false
                        )
                        customBitmap?.let {
                            if (footerElement.img_shape != "square") {
                                flParty.setImageBitmap(
                                    adapter.activity.getCircleBitmap(
                                        customBitmap
                                    )
                                )
                            } else {
                                flParty.setImageBitmap(customBitmap)
                            }
                        }
                    } else if (adapter.activity.imagePath.isNullOrEmpty()) {
                        val loadPartyImage = Glide.with(adapter.activity).asBitmap().load(
                            adapter.activity.logoImagePath
                        )
                        loadPartyImage.into(
                            DesignSuggestionAdapterNewFooterTarget2(
                                adapter,
                                bitmapRef,
                                footerElement,
                                flParty
                            )
                        )
                    } else {
                        val loadPartyImage = Glide.with(adapter.activity).asBitmap().load(
                            adapter.activity.imagePath
                        )
                        loadPartyImage.into(
                            DesignSuggestionAdapterNewFooterTarget1(
                                adapter,
                                bitmapRef,
                                footerElement,
                                flParty
                            )
                        )

                    }
                    flParty.scaleType = ImageView.ScaleType.CENTER_CROP
                    flParty.x = footerElement.text_pos_left.toFloat() * width / 2000
                    // Element offsets start at y = width - height. With width 1080 and height 189,
                    // a text_pos_top of 100 lands at 891 + 54 = 945.
                    flParty.y =
                        (width - height) + footerElement.text_pos_top.toFloat() * width / 2000
                    holder.rowFrame.addView(flParty)
                }
            } else {
                val textView = TextView(adapter.activity)

                val textViewParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                textView.layoutParams = textViewParams

                // Colours may be stored with or without a leading "#". In both cases,
                // Color.parseColor throws IllegalArgumentException when the rest is not a valid
                // colour.
                if (footerElement.font_color.contains("#")) {
                    textView.setTextColor(Color.parseColor(footerElement.font_color))
                } else {
                    textView.setTextColor(Color.parseColor("#" + footerElement.font_color))
                }
                textView.typeface = ResourcesCompat.getFont(
                    adapter.activity,
                    R.font.robotocondensed
                )

                textView.includeFontPadding = false
                // The size is set in raw pixels so the text scales with the row: font_size 40 at
                // width 1080 gives 21.6 px.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (footerElement.font_size.toFloat() * width) / 2000
                )
                val fieldName: String = footerElement.field_name
                // Any other field_name still adds a TextView, but it is left empty.
                when (fieldName) {
                    "fname" -> {
                        textView.text = adapter.activity.businessName
                    }

                    "address" -> {
                        textView.text = adapter.activity.address
                    }

                    "mobile" -> {
                        // The mobile number is read from the etBusinessMobile field at the moment
                        // this target fires, so it reflects whatever has been typed by then.
                        textView.text =
                            adapter.activity.findViewById<AppCompatEditText>(R.id.etBusinessMobile)
                                .text.toString()
                    }

                    "email" -> {
                        textView.text = adapter.activity.email
                    }

                    "website" -> {
                        textView.text = adapter.activity.website
                    }

                    "mobile2" -> {
                        textView.text = adapter.activity.mobileTwo
                    }
                }
                textView.x = footerElement.text_pos_left.toFloat() * width / 2000
                textView.y = (width - height) + footerElement.text_pos_top.toFloat() * width / 2000
                textView.y = textView.y - 1
                holder.rowFrame.addView(textView)
            }
        }

        // Only the first border entry is used. It covers a width-by-width area and is added last,
        // so it draws above the strip and every element.
        if (defaultFrameNew.border_data.size > 0) {
            val border = ImageView(adapter.activity)
            val paramsFlParty = FrameLayout.LayoutParams(
                width, width
            )

            border.layoutParams = paramsFlParty

            val loadPartyImage =
                Glide.with(adapter.activity)
                    .load(defaultFrameNew.border_data[0].border_img)
            loadPartyImage.into(border)

            holder.rowFrame.addView(border)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}

/*
 * Applies a colour picked in a colour picker to one colour of an SVG sticker. The chosen colour
 * replaces `colorsInImage[index]` in the sticker's SVG text, which is stored in the activity's
 * shared `collageDataNew` list at `stickerPos`. For elements that are not groups, `fill` is set as
 * well. The list of colours in the image is then rebuilt from the new SVG, and the template is
 * redrawn.
 */
package com.telrefen.view.activity

import android.graphics.Color

import androidx.appcompat.widget.AppCompatImageView

import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

import com.telrefen.view.model.ElementModel

class StickerColorListener(
    private val imageView: AppCompatImageView,
    private val currentElement: ElementModel,
    private val index: Int,
    private val activity: EditCustomTemplateActivity,
    private val stickerPos: Int
) : ColorEnvelopeListener {
    override fun onColorSelected(color: ColorEnvelope?, fromUser: Boolean) {
        // Masking with 0xFFFFFF drops the alpha channel, so the result is always `#` plus six hex
        // digits; for example, 0xFF1A2B3C becomes "#1A2B3C". A null envelope throws at `!!`.
        val hex = String.format("#%06X", 0xFFFFFF and color!!.color)
        imageView.setBackgroundColor(Color.parseColor("$hex"))
        // The replacement reads `currentElement`'s SVG, not the list entry, and replaces every
        // occurrence of the old colour. The match is case-sensitive, and the new value has no `#`.
        activity.collageDataNew[stickerPos].svg_contents =
            currentElement.svg_contents.replace(
                currentElement.colorsInImage[index] as String,
                hex.substring(1)
            )
        if (currentElement.type != "group")
            activity.collageDataNew[stickerPos].fill =
                hex

        // Collect the hex colours still present in the SVG
        val colorsInImage = arrayListOf<String>()
        if (activity.collageDataNew[stickerPos].svg_contents.contains("#")) {
            // Every piece of the split, including the text before the first `#`, is checked by its
            // first six characters. A piece such as "ff0000;stroke..." yields "ff0000", and
            // duplicate colours are kept.
            activity.collageDataNew[stickerPos].svg_contents.split("#").forEach {
                var isColorValid: Boolean = false
                val colorPrefix = it.take(6)
                try {
                    Color.parseColor("#$colorPrefix")
                    isColorValid = true
                } catch (iae: Exception) {
                    isColorValid = false
                }
                if (isColorValid) {
                    val setColor = it.substring(0, 6)
                    colorsInImage.add(setColor)
                }
            }
        }
        activity.collageDataNew[stickerPos].colorsInImage = colorsInImage
        activity.setupTemplateNew(false)
    }
}

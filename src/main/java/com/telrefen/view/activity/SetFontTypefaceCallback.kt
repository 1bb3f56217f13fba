/*
 * Receives an asynchronous font result for the text sticker at a given position and applies the
 * typeface. It then sizes the sticker to its text, replaces its drawable with a blank bitmap of
 * that size and refreshes the sticker view. The new typeface and size are written back into
 * whichever element list the activity is editing. Width is the measured text width, capped; height
 * is then measured for that width.
 */
package com.telrefen.view.activity

import android.graphics.Typeface
import android.util.DisplayMetrics
import androidx.core.provider.FontsContractCompat
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import app.sticker.base.text.CustomTextSticker
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.ElementModel
import com.xiaopo.flying.sticker.StickerView
import android.graphics.drawable.BitmapDrawable

@Suppress("DEPRECATION")
class SetFontTypefaceCallback(
    private val textSticker: CustomTextSticker,
    private val activity: EditCustomTemplateActivity,
    private val index: Int,
) : FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRequestFailed(reason: Int) {
        super.onTypefaceRequestFailed(reason)
    }

    override fun onTypefaceRetrieved(typeface: Typeface?) {
        super.onTypefaceRetrieved(typeface)
        // Typeface.create with NORMAL also accepts a null family and falls back to the default
        // one.
        textSticker.setTypeface(Typeface.create(typeface, Typeface.NORMAL))
        activity.findViewById<StickerView>(R.id.stickerView).o(textSticker)

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels

        // Limit the sticker width to the screen width minus a margin
        val finalWidth = if ((screenWidth - 150) < activity.getTextWidth(textSticker.text!!, textSticker.fontSize, textSticker.fontTypeface)) {
            (screenWidth - 150).toString()
        }else{
            activity.getTextWidth(textSticker.text!!, textSticker.fontSize, textSticker.fontTypeface).toString()
        }
        // Height is measured on the trimmed text at the chosen width, so long text wraps and grows
        // taller instead of wider.
        val finalHeight = activity.getHeight(textSticker.text!!.trim(), textSticker.fontSize, finalWidth.toFloat().toInt(), textSticker.fontTypeface).toString()

        val newDrawable = AnalyticsHelper().createBitmap(
            finalWidth.toFloat().toInt(),
            finalHeight.toFloat().toInt(),
            null
        )
        val customElementDrawable = BitmapDrawable(activity.resources, newDrawable)

        textSticker.setDrawable(customElementDrawable)

        activity.findViewById<StickerView>(R.id.stickerView).o(textSticker)

        // With no template id, the edit goes to collageDataNew, whose sizes are Floats. Otherwise
        // it goes to customTemplateData.element_data, whose sizes are strings.
        if (activity.templateId.isNullOrEmpty()) {
            val customElement = activity.collageDataNew[index] as ElementModel
            customElement.typeface = Typeface.create(typeface, Typeface.NORMAL)
            customElement.width = finalWidth.toFloat()
            customElement.height = finalHeight.toFloat()
            activity.collageDataNew[index] = customElement
        } else {
            val customElementData = activity.customTemplateData!!.element_data[index] as CustomElementNewData?
            customElementData!!.typeface = Typeface.create(typeface, Typeface.NORMAL)
            customElementData.width = finalWidth
            customElementData.height = finalHeight
            activity.customTemplateData!!.element_data[index] = customElementData
        }
    }
}

/*
 * Font request callback that builds a typeface from the retrieved family to match the element's
 * style and weight. It applies that typeface to the text sticker and to the element at index in
 * collageDataNew. It then resizes the element to its text, capped at screen width minus 150
 * pixels, and asks the activity to rebuild the template.
 */
package com.telrefen.view.activity

import android.graphics.Typeface
import android.os.Build
import android.util.DisplayMetrics
import androidx.core.provider.FontsContractCompat
import app.sticker.base.text.CustomTextSticker
import com.telrefen.view.model.ElementModel
import kotlin.math.roundToInt

class SetupTemplateTypefaceCallback(
    private val customElement: ElementModel,
    private val textSticker: CustomTextSticker,
    private val activity: EditCustomTemplateActivity,
    private val index: Int
) : FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRequestFailed(reason: Int) {
        super.onTypefaceRequestFailed(reason)
    }

    override fun onTypefaceRetrieved(typeface: Typeface?) {
        super.onTypefaceRetrieved(typeface)

        // Only the exact string "italic" selects italic; any other style stays upright.
        val isItalic = customElement.fontStyle == "italic"
        // "normal", "regular" and empty map to 400, and "bold" maps to 700. Any other value is
        // parsed as an integer, so "300" gives 300.
        val fontWeight = when {
            customElement.fontWeight == "normal" || customElement.fontWeight == "regular" -> 400
            customElement.fontWeight == "bold" -> 700
            customElement.fontWeight == "" -> 400
            else -> customElement.fontWeight.toInt()
        }
        // From API 28, Typeface.create takes an exact weight and italic flag. Older versions only
        // choose BOLD for weights of 600 and above, so 700 becomes bold, 500 stays normal, and
        // italic is not applied there.
        val fontTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(typeface, fontWeight, isItalic)
        } else {
            Typeface.create(typeface, if (fontWeight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }

        // The sticker and the stored element get the same derived typeface, so measuring below
        // matches what is drawn.
        textSticker.setTypeface(fontTypeface)

        (activity.collageDataNew[index] as ElementModel).typeface = fontTypeface

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = (displayMetrics.widthPixels - 150).toFloat()

        // On a 1080-pixel screen the cap is 930. Text measuring 1200 is stored with width 930, and
        // text measuring 500 keeps 500.
        if (screenWidth < activity.getTextWidthNew((activity.collageDataNew[index] as ElementModel).text, textSticker.textPaint, fontTypeface,
                (activity.collageDataNew[index] as ElementModel).fontSize, (activity.collageDataNew[index] as ElementModel).letterSpacing)) {
            (activity.collageDataNew[index] as ElementModel).width = screenWidth
        }else{
            (activity.collageDataNew[index] as ElementModel).width = activity.getTextWidthNew((activity.collageDataNew[index] as ElementModel).text,
                textSticker.textPaint, fontTypeface ,(activity.collageDataNew[index] as ElementModel).fontSize, (activity.collageDataNew[index] as ElementModel).letterSpacing)
        }
        (activity.collageDataNew[index] as ElementModel).height =
            activity.getHeight(
                (activity.collageDataNew[index] as ElementModel).text,
                (activity.collageDataNew[index] as ElementModel).fontSize,
                (activity.collageDataNew[index] as ElementModel).width.roundToInt(),
                fontTypeface)

        activity.setupTemplateNew(true)
    }
}

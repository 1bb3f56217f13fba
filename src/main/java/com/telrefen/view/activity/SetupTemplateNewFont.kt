/*
 * Applies a typeface that is already loaded to a text sticker and to the element at index in
 * collageDataNew. It recomputes that element's width and height for the new font and asks the
 * activity to rebuild the template. The caller invokes applyFont directly, and all work happens in
 * that call.
 */
package com.telrefen.view.activity

import android.graphics.Typeface
import android.util.DisplayMetrics
import app.sticker.base.text.CustomTextSticker
import com.telrefen.view.model.ElementModel
import kotlin.math.roundToInt

class SetupTemplateNewFont(private val textSticker: CustomTextSticker, private val fontTypeface: Typeface, val activity: EditCustomTemplateActivity, val index: Int) {
    fun applyFont() {
        textSticker.setTypeface(fontTypeface)

        (activity.collageDataNew[index] as ElementModel).typeface = fontTypeface

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The cap is the screen width minus 150 pixels, as a Float so it compares directly with
        // the measured text width.
        val screenWidth = (displayMetrics.widthPixels - 150).toFloat()

        // Width is measured with the element's font size and letter spacing and capped. On a
        // 1080-pixel screen the cap is 930, so a 1000-pixel line becomes 930.
        if (screenWidth < activity.getTextWidthNew((activity.collageDataNew[index] as ElementModel).text, textSticker.textPaint, fontTypeface,
                (activity.collageDataNew[index] as ElementModel).fontSize, (activity.collageDataNew[index] as ElementModel).letterSpacing)) {
            (activity.collageDataNew[index] as ElementModel).width = screenWidth
        }else{
            (activity.collageDataNew[index] as ElementModel).width = activity.getTextWidthNew((activity.collageDataNew[index] as ElementModel).text,
                textSticker.textPaint, fontTypeface ,(activity.collageDataNew[index] as ElementModel).fontSize, (activity.collageDataNew[index] as ElementModel).letterSpacing)
        }
        (activity.collageDataNew[index] as ElementModel).height =
            activity.getHeight((activity.collageDataNew[index] as ElementModel).text, (activity.collageDataNew[index] as ElementModel).fontSize,
                (activity.collageDataNew[index] as ElementModel).width.roundToInt(), fontTypeface)

        activity.setupTemplateNew(true)
    }
}

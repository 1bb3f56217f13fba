/*
 * Applies a font delivered by FontsContractCompat to a TextView, using the element's fontStyle and
 * fontWeight strings to pick italic and weight. On API 28 and newer the exact weight is kept; on
 * older versions it is reduced to bold or normal.
 */
package com.telrefen.view.frag

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

import com.telrefen.view.model.ElementModelFrame

import androidx.core.provider.FontsContractCompat

class GoogleFontCallback(
    private val element: ElementModelFrame,
    private val textView: TextView
    ): FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRequestFailed(reason: Int) {
        super.onTypefaceRequestFailed(reason)
    }

    override fun onTypefaceRetrieved(typeface: Typeface?) {
        super.onTypefaceRetrieved(typeface)
        var isItalic = false
        var weight = 400
        if(element!!.fontStyle.equals("italic")){
            isItalic = true
        }
        // "normal" and "regular" map to 400 and "bold" maps to 700. Any other non-empty string is
        // parsed as a number, so "300" gives 300. An empty weight keeps the default 400.
        if(element!!.fontWeight.equals("normal") || element!!.fontWeight.equals("regular")){
            weight = 400
        }else if(element!!.fontWeight.equals("bold")){
            weight = 700
        }else if(!element!!.fontWeight.equals("")){
            weight = element!!.fontWeight.toInt()
        }
        val font = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(typeface, weight, isItalic)
        } else {
                // Before API 28 only two styles exist here. A weight of 600 or more becomes BOLD,
                // so 500 shows as normal and 700 as bold.
                Typeface.create(typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
        textView!!.setTypeface(font)
        textView!!.invalidate()
    }

}

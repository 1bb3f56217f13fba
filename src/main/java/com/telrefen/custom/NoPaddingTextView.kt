package com.telrefen.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView drawn without the font's extra top and bottom padding, so a text placed at a frame's
 * y coordinate starts at that coordinate.
 */
class NoPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        includeFontPadding = false
    }
}

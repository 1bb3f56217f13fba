/*
 * Both constructors end in the two-argument one, which drops the paddings right after the parent
 * constructor has run.
 */
package com.telrefen.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text starts at its top-left edge: no view padding and no font padding above the
 * ascent or below the descent, so a text placed at x, y lines up with the same text drawn elsewhere.
 */
public class NoPaddingTextView extends AppCompatTextView {

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        // Runs after super has applied the XML attributes, so padding set in a layout file is
        // overridden.
        setPadding(0, 0, 0, 0);
    }
}

// PhotoMovie stand-in (no registry serves it): the sliding menu of choices over the image-to-video preview.
package com.telrefen.videoeditor.photomovie.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/** A row of named choices; [hide] slides the menu down out of sight. */
open class MovieMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * A HorizontalScrollView holds a single child, so every choice goes into this one row.
     */
    private val row = LinearLayout(context)

    init {
        setBackgroundColor(0xCC000000.toInt())
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    protected fun <T> showItems(items: List<T>, name: (T) -> String, onPick: (T) -> Unit) {
        // Clearing first means each call shows only the given items; an empty list leaves the menu
        // empty.
        row.removeAllViews()
        val padding = (16 * resources.displayMetrics.density).toInt()
        for (item in items) {
            val choice = TextView(context)
            choice.text = name(item)
            choice.gravity = Gravity.CENTER
            choice.setTextColor(0xFFFFFFFF.toInt())
            choice.setPadding(padding, padding, padding, padding)
            // Each listener captures its own item, so a tap reports exactly the choice that was
            // drawn.
            choice.setOnClickListener { onPick(item) }
            row.addView(choice, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun hide() {
        // Over 400 ms the menu fades out and slides down by its own height, then becomes GONE;
        // alpha and translationY stay at their end values afterwards.
        animate().setDuration(400).alpha(0f).translationY(height.toFloat())
            .withEndAction { visibility = View.GONE }.start()
    }
}

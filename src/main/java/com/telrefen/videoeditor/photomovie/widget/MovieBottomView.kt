// PhotoMovie stand-in (no registry serves it): the tool bar under the image-to-video preview.
package com.telrefen.videoeditor.photomovie.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** One button a tool: music, frame, filter and transition; a tap goes to the [ClickCallback]. */
class MovieBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Each method is called on a tap of its button.
     */
    interface ClickCallback {
        fun onMusicClick()
        fun onFrameClick()
        fun onFilterClick()
        fun onTransferClick()
    }

    /**
     * Read at tap time, so a callback set after the buttons exist still receives their taps; while
     * it is null, taps do nothing.
     */
    private var callback: ClickCallback? = null

    init {
        orientation = HORIZONTAL
        addButton("Music") { callback?.onMusicClick() }
        addButton("Frame") { callback?.onFrameClick() }
        addButton("Filter") { callback?.onFilterClick() }
        addButton("Transition") { callback?.onTransferClick() }
    }

    fun setCallback(callback: ClickCallback?) {
        this.callback = callback
    }

    private fun addButton(label: String, onClick: () -> Unit) {
        // 12 dp converted to pixels for the screen's density.
        val padding = (12 * resources.displayMetrics.density).toInt()
        val button = TextView(context)
        button.text = label
        button.gravity = Gravity.CENTER
        button.setPadding(padding, padding, padding, padding)
        button.setOnClickListener { onClick() }
        // Zero width with weight 1 gives all four buttons equal shares of the bar's width.
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}

// PhotoMovie stand-in (no registry serves it): the transition menu of the image-to-video screen.
package com.telrefen.videoeditor.photomovie.widget

import android.content.Context
import android.util.AttributeSet
import app.core.video.movie.effect.TransferInfo

class MovieTransferView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MovieMenuView(context, attrs) {

    interface TransferCallback {
        /**
         * Receives the TransferInfo whose choice was tapped.
         */
        fun onTransferSelect(item: TransferInfo)
    }

    private var callback: TransferCallback? = null

    fun setItemList(items: List<TransferInfo>) {
        // Replaces any earlier choices, labelling each by its name.
        showItems(items, { it.name }, { callback?.onTransferSelect(it) })
    }

    /**
     * Passing null makes taps do nothing.
     */
    fun setTransferCallback(callback: TransferCallback?) {
        this.callback = callback
    }
}

// PhotoMovie stand-in (no registry serves it): the filter menu of the image-to-video screen.
package com.telrefen.videoeditor.photomovie.widget

import android.content.Context
import android.util.AttributeSet
import app.core.video.movie.effect.EffectInfo

class MovieFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MovieMenuView(context, attrs) {

    interface FilterCallback {
        /**
         * Receives the EffectInfo whose choice was tapped.
         */
        fun onFilterSelect(item: EffectInfo)
    }

    private var callback: FilterCallback? = null

    fun setItemList(items: List<EffectInfo>) {
        // Replaces any earlier choices, labelling each by its name.
        showItems(items, { it.name }, { callback?.onFilterSelect(it) })
    }

    /**
     * Passing null makes taps do nothing.
     */
    fun setFilterCallback(callback: FilterCallback?) {
        this.callback = callback
    }
}

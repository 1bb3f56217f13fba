// Stand-in for viewstimerstory's Momentz (not served): shows story pages one after another, each for its duration, with a progress bar per page.
package com.bolaware.viewstimerstory

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class Momentz @JvmOverloads constructor(
    context: Context,
    val momentzViewList: List<MomentzView>,
    passedInContainerView: ViewGroup,
    private val momentzCallback: MomentzCallback,
    @DrawableRes progressDrawable: Int = 0,
) : FrameLayout(context) {
    var currentlyShownIndex = 0
    var currentView: View? = null
        private set
    val libSliderViewList: List<MyProgressBar>

    /** The frame holding the current page, the progress bars and the loader. */
    val view: FrameLayout = this
    val loaderProgressbar: ProgressBar = ProgressBar(context)
    private val container = FrameLayout(context)

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val bars = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        libSliderViewList = momentzViewList.map { page ->
            MyProgressBar(context, page.durationInSeconds) { next() }.also { bar ->
                if (progressDrawable != 0) bar.progressDrawable = ContextCompat.getDrawable(context, progressDrawable)
                bars.addView(bar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(4, 8, 4, 0) })
            }
        }
        addView(bars, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        loaderProgressbar.visibility = View.GONE
        addView(loaderProgressbar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        passedInContainerView.addView(this, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the page at [currentlyShownIndex] and starts its bar; the bars before it are full, those after it empty. */
    fun start() {
        if (momentzViewList.isEmpty()) return
        currentlyShownIndex = currentlyShownIndex.coerceIn(0, momentzViewList.size - 1)
        libSliderViewList.forEachIndexed { i, bar ->
            bar.cancelProgress()
            bar.progress = if (i < currentlyShownIndex) MyProgressBar.MAX else 0
        }
        val page = momentzViewList[currentlyShownIndex].view
        (page.parent as? ViewGroup)?.removeView(page)
        container.removeAllViews()
        container.addView(page)
        currentView = page
        loaderProgressbar.visibility = View.GONE
        libSliderViewList[currentlyShownIndex].startProgress()
        momentzCallback.onNextCalled(page, this, currentlyShownIndex)
    }

    fun next() {
        if (currentlyShownIndex + 1 < momentzViewList.size) {
            libSliderViewList[currentlyShownIndex].cancelProgress()
            currentlyShownIndex++
            start()
        } else {
            libSliderViewList.getOrNull(currentlyShownIndex)?.cancelProgress()
            momentzCallback.done()
        }
    }

    fun pause(withLoader: Boolean) {
        libSliderViewList.getOrNull(currentlyShownIndex)?.pauseProgress()
        if (withLoader) loaderProgressbar.visibility = View.VISIBLE
    }

    fun resume() {
        loaderProgressbar.visibility = View.GONE
        libSliderViewList.getOrNull(currentlyShownIndex)?.resumeProgress()
    }
}

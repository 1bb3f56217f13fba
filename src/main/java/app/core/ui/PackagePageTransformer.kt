/*
 * Shrinks ViewPager pages by up to 10% with distance from the centre and shifts them 16 dp towards
 * it per page of offset; the context only converts dp to pixels.
 */
package app.core.ui

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

/**
 * Page transformer of the package pager in PackageActivity: the page shown is drawn at full size,
 * the pages beside it are drawn smaller and moved towards it.
 */
class PackagePageTransformer(private val context: Context) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = min(abs(position), 1f)
        val scale = 1f - 0.1f * offset
        page.scaleX = scale
        page.scaleY = scale
        // Unlike the scale, this is not clamped: a page two positions away moves 32 dp. Example:
        // position 1 on a density-3 screen gives -48 px.
        page.translationX = -position * 16 * context.resources.displayMetrics.density
    }
}

/*
 * Scales and fades ViewPager2 pages by their distance from the centre position, clamped at one
 * page away.
 */
package app.core.anim

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/**
 * Page transformer of the banner slider in the Custom tab: the banner shown is drawn at full size
 * and opacity, the banners beside it fade and shrink as they slide out.
 */
class SliderPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Example: position 0.5 gives offset 0.5, scale 0.925 and alpha 0.75; position 2 is
        // clamped to offset 1, giving scale 0.85 and alpha 0.5.
        val offset = min(abs(position), 1f)
        val scale = 1f - 0.15f * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.5f * offset
    }
}

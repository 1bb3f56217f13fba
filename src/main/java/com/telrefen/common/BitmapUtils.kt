/*
 * Combines bitmaps by copying and drawing, and never changes the input bitmaps. Logo processing
 * and drawable conversion go to a new AnalyticsHelper on each call, and the small wrapper classes
 * only rename those calls.
 */
package com.telrefen.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** Bitmap work: logo clean-up (as AnalyticsHelper) and drawing one bitmap onto another. */
class BitmapUtils {
    fun processBitmap(context: Context?, bitmap: Bitmap): Bitmap? = AnalyticsHelper().processLogoBitmap(context, bitmap)

    /**
     * A copy of [background] with [foreground] drawn over it, scaled to fit inside it with its
     * aspect ratio kept and centred.
     */
    fun overlayBitmap(background: Bitmap, foreground: Bitmap): Bitmap {
        // The copy is mutable ARGB_8888 because a Canvas can only draw into a mutable bitmap,
        // which also leaves the caller's background untouched.
        val result = background.copy(Bitmap.Config.ARGB_8888, true)
        // The smaller ratio makes both sides fit. For a 1000x800 background and a 500x500
        // foreground, min(2.0, 1.6) = 1.6, which gives 800x800 at left 100, top 0. A foreground
        // smaller than the background is enlarged, and sizes are truncated by toInt.
        val scale = minOf(result.width.toFloat() / foreground.width, result.height.toFloat() / foreground.height)
        val w = (foreground.width * scale).toInt()
        val h = (foreground.height * scale).toInt()
        val left = (result.width - w) / 2
        val top = (result.height - h) / 2
        Canvas(result).drawBitmap(foreground, null, Rect(left, top, left + w, top + h), Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}

/** BitmapUtils.overlayBitmap and AnalyticsHelper.drawableToBitmap under the names the editors use. */
class BitmapCombiner {
    fun combine(background: Bitmap, foreground: Bitmap): Bitmap = BitmapUtils().overlayBitmap(background, foreground)
}

class DrawableToBitmap {
    fun b(drawable: Drawable): Bitmap = AnalyticsHelper().drawableToBitmap(drawable)
}

class SvgBitmapConverter {
    fun toBitmap(drawable: Drawable): Bitmap = AnalyticsHelper().drawableToBitmap(drawable)
}

// PhotoMovie stand-in (no registry serves it): the image-to-video slideshow, drawn from the picked photos for the preview and the recording.
package com.telrefen.videoeditor.photomovie.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import app.core.recorder.FrameSource
import app.core.video.movie.effect.EffectInfo
import app.core.video.movie.effect.TransferInfo

/**
 * Shows each photo in turn, cropped to fill the frame and drawn through [filter], fading into the
 * next as [transfer] says, with [waterMark] over the whole frame.
 */
class MovieRenderer(@Volatile var transfer: TransferInfo) : GLTextureView.Renderer, FrameSource {
    /**
     * Replacing the list while frames are drawn is allowed; drawAt reads it once per frame.
     */
    @Volatile
    var photos: List<Bitmap> = emptyList()

    @Volatile
    var waterMark: Bitmap? = null

    @Volatile
    var filter: EffectInfo? = null

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var startMillis = SystemClock.uptimeMillis()

    /**
     * For example 5 photos of 3000 ms each give 15000 ms.
     */
    val durationMillis: Long
        get() = photos.size * transfer.photoMillis

    /** Starts the preview again from the first photo. */
    fun restart() {
        startMillis = SystemClock.uptimeMillis()
    }

    override fun onDrawFrame(canvas: Canvas, width: Int, height: Int) {
        val duration = durationMillis
        // The preview loops: time since restart is taken modulo the duration, and with no photos
        // nothing is drawn beyond the black clear.
        if (duration > 0) drawAt(canvas, (SystemClock.uptimeMillis() - startMillis) % duration, width, height)
    }

    override val frameRate: Float
        get() = FRAME_RATE

    override val startFrame: Int
        get() = 0

    /**
     * 15000 ms at 30 frames a second gives 450 frames, numbered 0 to 449; an empty slideshow still
     * ends at frame 0.
     */
    override val endFrame: Int
        get() = (durationMillis * FRAME_RATE / 1000).toInt().coerceAtLeast(1) - 1

    override fun draw(canvas: Canvas, frame: Int, width: Int, height: Int) {
        // Frame 45 maps to 45 * 1000 / 30 = 1500 ms.
        drawAt(canvas, (frame * 1000 / FRAME_RATE).toLong(), width, height)
    }

    /**
     * Synchronized because the preview thread and a recorder can draw at once and share the one
     * paint.
     */
    @Synchronized
    private fun drawAt(canvas: Canvas, timeMillis: Long, width: Int, height: Int) {
        val list = photos
        if (list.isEmpty()) return
        val step = transfer
        // Times at or past the end stay on the last photo.
        val index = (timeMillis / step.photoMillis).toInt().coerceAtMost(list.size - 1)
        val within = timeMillis - index * step.photoMillis
        drawPhoto(canvas, list[index], 255, width, height)
        val fadeFrom = step.photoMillis - step.fadeMillis
        // With photoMillis 3000 and fadeMillis 1000 the next photo fades in from 2000 ms; at 2500
        // ms its alpha is 500 * 255 / 1000 = 127. The last photo does not fade.
        if (step.fadeMillis > 0 && within > fadeFrom && index + 1 < list.size) {
            drawPhoto(canvas, list[index + 1], ((within - fadeFrom) * 255 / step.fadeMillis).toInt(), width, height)
        }
        waterMark?.let {
            paint.alpha = 255
            paint.colorFilter = null
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), paint)
        }
    }

    private fun drawPhoto(canvas: Canvas, photo: Bitmap, alpha: Int, width: Int, height: Int) {
        // Taking the larger scale fills the frame and crops the rest: a 1000x500 photo in a
        // 1080x1920 frame scales by 3.84 to 3840x1920, with its left edge at -1380.
        val scale = maxOf(width / photo.width.toFloat(), height / photo.height.toFloat())
        val w = photo.width * scale
        val h = photo.height * scale
        paint.alpha = alpha
        // Set on every draw, so a null filter also clears the one the previous photo or watermark
        // left on the paint.
        paint.colorFilter = filter?.colorMatrix?.let { ColorMatrixColorFilter(it) }
        canvas.drawBitmap(photo, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint)
    }

    companion object {
        const val FRAME_RATE = 30f
    }
}

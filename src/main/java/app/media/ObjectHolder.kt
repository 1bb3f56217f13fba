/*
 * Renders an animation frame by frame into an encoder's input surface, draws optional bitmaps over
 * each frame, and then finishes the encoder and runs a completion action. Its three untyped slots
 * carry the encoder, the export job and that action, and each is cast only when drawOverlayFrames
 * uses it.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import com.airbnb.lottie.LottieDrawable
import completion.CompletionAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lottieexport.FrameExportJob
import videoencode.SurfaceEncoder

class ObjectHolder {
    // Selects which of the merged behaviours this instance provides.
    val type: Int
    /**
     * Cast to SurfaceEncoder by drawOverlayFrames, so it must hold one before that call.
     */
    var primary: Any? = null
    /**
     * Cast to FrameExportJob, whose currentFrame is advanced here.
     */
    var secondary: Any? = null
    /**
     * Cast to CompletionAction and invoked once after encoding ends.
     */
    var tertiary: Any? = null

    constructor(type: Int) {
        this.type = type
    }

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, type: Int) {
        this.type = type
        this.primary = primary; this.secondary = secondary; this.tertiary = tertiary
    }

    /**
     * Loops while currentFrame is at most frameCount, draining pending encoder output before
     * drawing each frame.
     */
    fun drawOverlayFrames(topOverlay: Bitmap?, bottomOverlay: Bitmap?, frameHeight: Int) {
        while (true) {
            val job = secondary as FrameExportJob
            val current = job.currentFrame
            val total = job.frameCount
            val encoder = primary as SurfaceEncoder
            if (current <= total) {
                val drawable = job.drawable as LottieDrawable
                drawable.setFrame(current)
                // The frame counter is incremented before the division, so with 100 frames, frame
                // 49 reports 50 percent.
                val percent = ++job.currentFrame * 100 / total
                GlobalScope.launch(Dispatchers.Main) { job.reportProgress(percent) }
                encoder.drain(false)
                val canvas = encoder.inputSurface.lockCanvas(drawable.dirtyBounds)
                if (canvas != null) {
                    try {
                        // Clears the previous frame's pixels so transparent areas don't keep old
                        // content.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        drawable.draw(canvas)
                        if (topOverlay != null) {
                            canvas.drawBitmap(topOverlay, 0f, 0f, null)
                        }
                        // The second overlay is anchored to the bottom edge of the frame.
                        if (bottomOverlay != null) {
                            // Example: frameHeight 1920 with a 200-pixel bitmap draws at y 1720.
                            canvas.drawBitmap(bottomOverlay, 0f, (frameHeight - bottomOverlay.height).toFloat(), null)
                        }
                    } finally {
                        // Posting the canvas in finally releases the surface even if drawing
                        // throws.
                        encoder.inputSurface.unlockCanvasAndPost(canvas)
                    }
                }
                continue
            }
            // Passing true signals end of stream before the encoder is closed.
            encoder.drain(true)
            encoder.close()
            (tertiary as CompletionAction).invoke()
            return
        }
    }
}

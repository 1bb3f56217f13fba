// Frames of a Lottie drawable for LottieRecorder (app.core.recorder, written from its caller EditAnimatedVideoActivity).
package app.core.recorder

import android.graphics.Canvas
import android.graphics.Matrix
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable

/** Draws the frames of the drawable's composition, one at a time, scaled to a canvas size. */
class LottieFrameProvider(private val drawable: LottieDrawable) : FrameSource {
    /**
     * Read on every access, so any member that needs it throws IllegalStateException while the
     * drawable has no composition.
     */
    private val composition: LottieComposition
        get() = drawable.composition ?: throw IllegalStateException("The drawable has no composition")

    override val frameRate: Float
        get() = composition.frameRate

    /**
     * The drawable's min and max frames are floats; toInt truncates them, so a range 0.5..59.9
     * becomes 0..59.
     */
    override val startFrame: Int
        get() = drawable.minFrame.toInt()

    override val endFrame: Int
        get() = drawable.maxFrame.toInt()

    override fun draw(canvas: Canvas, frame: Int, width: Int, height: Int) {
        // The frame is set before drawing so the drawable draws its layers as they are at that
        // frame.
        drawable.frame = frame
        val bounds = composition.bounds
        val matrix = Matrix()
        // Each axis is scaled on its own, so a different aspect ratio stretches the picture.
        // Example: bounds 540x960 drawn into 1080x1920 give scale 2, 2.
        matrix.setScale(width / bounds.width().toFloat(), height / bounds.height().toFloat())
        drawable.draw(canvas, matrix)
    }
}

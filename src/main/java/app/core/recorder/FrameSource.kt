// Frames that LottieRecorder can record (app.core.recorder, written from its callers).
package app.core.recorder

import android.graphics.Canvas

/** Frames numbered from [startFrame] to [endFrame], played at [frameRate] frames a second. */
interface FrameSource {
    /**
     * LottieRecorder divides by this rate, and uses it to map output frames to source frames.
     */
    val frameRate: Float
    val startFrame: Int
    /**
     * The last frame drawn, not one past it: frames 0 to 60 at 30 fps record two seconds plus one
     * closing frame.
     */
    val endFrame: Int

    /** Draws [frame] scaled to fill [width] x [height]. */
    fun draw(canvas: Canvas, frame: Int, width: Int, height: Int)
}

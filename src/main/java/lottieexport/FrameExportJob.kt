/*
 * Holds the state of one frame export: currentFrame can change as rendering advances, while
 * frameCount and drawable stay fixed.
 */
package lottieexport

/**
 * One export of an animation, frame by frame: frames [currentFrame] through [frameCount] of [drawable] are
 * rendered, and the progress in percent is reported as it goes.
 */
interface FrameExportJob {
    var currentFrame: Int
    val frameCount: Int
    val drawable: Any

    fun reportProgress(percent: Int)
}

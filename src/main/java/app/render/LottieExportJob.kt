/*
 * Adapts a LottieDrawable to FrameExportJob: frames run from the drawable's min to max frame, and
 * each progress percentage reaches Flutter as an onExportProgress call on the channel.
 */
package app.render

import com.airbnb.lottie.LottieDrawable
import io.flutter.plugin.common.MethodChannel
import lottieexport.FrameExportJob

/**
 * The export of one Lottie drawable: its frames from the first to the last, with the progress sent to Flutter
 * on the view's channel.
 */
class LottieExportJob(override val drawable: LottieDrawable, val methodChannel: MethodChannel) : FrameExportJob {
    override var currentFrame: Int = drawable.minFrame.toInt()
    /**
     * Holds maxFrame as an absolute frame number, taken once at construction.
     */
    override val frameCount: Int = drawable.maxFrame.toInt()

    override fun reportProgress(percent: Int) {
        methodChannel.invokeMethod("onExportProgress", percent)
    }
}

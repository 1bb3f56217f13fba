/*
 * Posts to the main looper an "onExportComplete" call on the view's method channel, with the
 * exported file's path as the argument.
 */
package app.dispatch2

import android.os.Handler
import android.os.Looper
import completion.CompletionAction
import lottie.plugin.LottiePlatformView

/**
 * Runs when an export of the view has finished: tells Flutter, on the main thread, the path of the file written.
 * [kind] is the number the caller gives this action.
 */
class ExportCompleteAction(val kind: Int, val lottieView: LottiePlatformView, val path: String) : CompletionAction {
    override fun invoke() {
        // The call is posted because a Flutter method channel must be used on the platform main
        // thread, while invoke may run on another thread.
        Handler(Looper.getMainLooper()).post {
            lottieView.methodChannel.invokeMethod("onExportComplete", path)
        }
    }
}

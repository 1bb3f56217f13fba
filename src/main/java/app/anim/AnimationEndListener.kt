/*
 * Forwards the end of each animator run to the Dart side of a Lottie platform view by invoking
 * "onAnimationEnd", with no arguments, on the view's method channel; start, cancel and repeat do
 * nothing.
 */
package app.anim

import android.animation.Animator
import lottie.plugin.LottiePlatformView

/**
 * Listens to the view's animation and tells Flutter when a run of it has ended. [kind] is the number the
 * caller gives this listener.
 */
class AnimationEndListener(val lottiePlatformView: LottiePlatformView, val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Animator also calls onAnimationEnd after onAnimationCancel, so a cancelled run is
        // reported here as an end too.
        lottiePlatformView.methodChannel.invokeMethod("onAnimationEnd", null)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}

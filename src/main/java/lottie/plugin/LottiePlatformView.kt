package lottie.plugin

import android.content.Context
import android.view.View
import app.anim.AnimationEndListener
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * Hosts one LottieAnimationView for Flutter. The url may be null and the font path is optional.
 */
class LottiePlatformView(
    val context: Context, url: String?,
    val fontPath: String?,
    val methodChannel: MethodChannel,
) :
    PlatformView {
    val animationView: LottieAnimationView

    /**
     * Every key ever set by "textChange" is kept here, so export can apply all of them to a fresh
     * view.
     */
    val textOverrides = mutableMapOf<String, String>()

    init {
        animationView = LottieAnimationView(context)
        // Any exception from clearing caches or starting the URL load is swallowed. The view is
        // still created and both listeners below are still attached.
        try {
            // Clear the task cache, the composition cache and the network cache folder
            LottieCompositionFactory.clearCache(context)
            animationView.clearAnimation()
            animationView.setAnimationFromUrl(url)
        } catch (e: java.lang.Exception) {
        }
        val compositionListener = LottieCompositionListener(this@LottiePlatformView)

        // Add the listener to the animationView; it is called at once if a composition is already set
        animationView.addLottieOnCompositionLoadedListener(compositionListener)

        //add animation listener
        val animatorListener=AnimationEndListener(this@LottiePlatformView,4)
        animationView.addAnimatorListener(animatorListener)

    }

    override fun getView(): View = animationView

    override fun dispose() {

    }

}

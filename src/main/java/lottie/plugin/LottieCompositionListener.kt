/*
 * Runs whenever the view's animation finishes loading. It tells Flutter the animation is ready,
 * installs a font delegate that reads the view's font file, then sends one map per image asset (id
 * as key, file name, width, height) under getLottieImages.
 */
package lottie.plugin

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

class LottieCompositionListener(val lottiePlatformView: LottiePlatformView) :
    LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition) {
        val methodChannel = lottiePlatformView.methodChannel

        // Notify Flutter that Lottie animation has been loaded
        methodChannel.invokeMethod("onLottieLoaded", null)

        // Installed after loading, so any text drawn afterwards uses the configured font file.
        val fontDelegate = FontFileLoader(lottiePlatformView, 1)
        lottiePlatformView.animationView.setFontAssetDelegate(fontDelegate)

        // Extract image assets and send to Flutter
        val imageAssets = mutableListOf<Map<String, Any>>()
        val images = composition.images
        for (entry in images.entries) {
            val key = entry.key
            val imageAsset = entry.value
            val imageAssetDetail = mapOf(
                "key" to imageAsset.id,
                "image" to imageAsset.fileName,
                "width" to imageAsset.width,
                "height" to imageAsset.height,
            )
            imageAssets.add(imageAssetDetail)
        }

        methodChannel.invokeMethod("getLottieImages", imageAssets)
    }
}

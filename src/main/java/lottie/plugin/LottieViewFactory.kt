/*
 * Creates one Lottie platform view per Flutter request from its creation params, optionally starts
 * playback, and remembers the newest view so method calls can target it.
 */
package lottie.plugin

import android.content.Context
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class LottieViewFactory(val methodChannel: MethodChannel) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    var lastView:LottiePlatformView?=null

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {

        // url and autoPlay must be present, or the non-null casts throw; font may be null.
        val params = args as? Map<String, Any?>
        val url = params?.get("url") as String
        val autoPlay = params?.get("autoPlay") as Boolean
        val font = params?.get("font") as String?

        // Pass font into LottiePlatformView if needed
        return LottiePlatformView(context, url, font, methodChannel).also {
            // Replaced on each create, so earlier views stop receiving channel-0 commands.
            lastView = it
            if (autoPlay) it.animationView.playAnimation()
        }
    }
}

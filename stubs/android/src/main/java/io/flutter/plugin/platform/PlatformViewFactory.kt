// Stand-in for the Flutter embedding's PlatformViewFactory (not served): makes a platform view from its creation arguments.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.MessageCodec

/**
 * The codec is dropped here; Flutter's factory keeps it and returns it from getCreateArgsCodec.
 */
abstract class PlatformViewFactory(createArgsCodec: MessageCodec<Any?>?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

// Stand-in for the Flutter embedding's FlutterEngine (not served): holds the messenger and the platform-view registry; no Dart VM.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.platform.PlatformViewsController

class FlutterEngine(context: Context) {
    val dartExecutor: DartExecutor = DartExecutor()
    val platformViewsController: PlatformViewsController = PlatformViewsController()

    fun destroy() {
        // Only the channel handlers are dropped here; Flutter's destroy also stops the plugins and
        // releases the native engine.
        dartExecutor.clear()
    }
}

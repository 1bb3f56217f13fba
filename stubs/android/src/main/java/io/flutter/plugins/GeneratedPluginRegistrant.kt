// Stand-in for Flutter's generated GeneratedPluginRegistrant: the app has no Flutter plugins, so there is nothing to register.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}

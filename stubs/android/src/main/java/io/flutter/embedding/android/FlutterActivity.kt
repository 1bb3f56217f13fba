// Stand-in for the Flutter embedding's FlutterActivity (not served): a plain host that makes an engine and lets the app configure it.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    private var flutterEngine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No Dart UI runs here: the window holds an empty container where the Flutter view would be.
        setContentView(FrameLayout(this))
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    override fun onDestroy() {
        // The engine is always destroyed here; Flutter's activity keeps an engine that came from
        // an engine cache or from the host.
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }

    /** Called once the engine exists, so the app can register its channels and view factories. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    }

    fun getFlutterEngine(): FlutterEngine? = flutterEngine
}

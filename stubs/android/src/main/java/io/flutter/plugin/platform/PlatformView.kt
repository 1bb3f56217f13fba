// Stand-in for the Flutter embedding's PlatformView (not served): an Android view shown inside the Flutter UI.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View?

    fun dispose()
}

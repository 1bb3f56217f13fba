/*
 * Supplies a WebChromeClient whose console-message handling returns whatever the default
 * implementation returns.
 */
package com.telrefen.view.frag

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class SelectedFrameConsoleClient:WebChromeClient(){
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}

/*
 * Hands every web page console message straight to the default WebChromeClient handling and
 * returns its result.
 */
package com.telrefen.view.activity

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleMessageChromeClient() : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}

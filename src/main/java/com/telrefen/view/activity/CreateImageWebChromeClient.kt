/*
 * A WebChromeClient subclass with no overrides, so the default behaviour applies.
 */
package com.telrefen.view.activity

import android.webkit.WebChromeClient

class CreateImageWebChromeClient : WebChromeClient() {

}

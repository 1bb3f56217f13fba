/*
 * When the WebView finishes a page, marks the activity's page as loaded and asks it to load JSON
 * for the held model.
 */
package com.telrefen.view.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrefen.view.model.HomeImageModel

class HomeImageWebViewClient(private val activity: CreateImageActivity, private val homeImageModel: HomeImageModel) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {

        super.onPageFinished(view, url)
        activity.pageLoaded = true
        // Passes 1 only when isWebApiCall is exactly 1; any other value passes 0.
        if (activity.isWebApiCall == 1) {
            activity.loadJson(1, homeImageModel)
        } else {
            activity.loadJson(0, homeImageModel)
        }

    }

}

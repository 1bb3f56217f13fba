/*
 * Forwards each call without logic of its own: loadImage builds a new AnalyticsHelper every time,
 * and the companion calls go to BundleFactory, which does the null check and the logging.
 */
package com.telrefen.common

import android.content.Context
import android.widget.ImageView

/** The user token, response logging and image loading under the names some screens use. */
class AppUtils {
    fun loadImage(context: Context?, url: String?, target: ImageView?) = AnalyticsHelper().loadImage(context, url, target)

    companion object {
        // Throws NullPointerException with name as its text when checked is null. Otherwise it
        // returns the token that PrefsUtils holds.
        @JvmStatic
        fun getAuthToken(context: Context, checked: Any?, name: String): String? = BundleFactory.getAppKey(context, checked, name)

        @JvmStatic
        fun printLog(response: Any?, className: String, classNameName: String, tag: String, tagName: String, what: String) =
            BundleFactory.logResponse(response, className, classNameName, tag, tagName, what)
    }
}

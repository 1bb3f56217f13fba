/*
 * Hands image loading to a new AnalyticsHelper on each call, adding nothing of its own.
 */
package com.telrefen.util

import android.content.Context
import android.widget.ImageView
import com.telrefen.common.AnalyticsHelper

class ImageLoader {
    fun loadImage(context: Context?, url: String?, target: ImageView?) = AnalyticsHelper().loadImage(context, url, target)
}

/*
 * Hands a bitmap to a new AnalyticsHelper's processLogoBitmap and returns that result, which may
 * be null.
 */
package com.telrefen.utils

import android.content.Context
import android.graphics.Bitmap
import com.telrefen.common.AnalyticsHelper

/** Logo clean-up (AnalyticsHelper.processLogoBitmap). */
class ImageProcessor {
    fun processBitmap(context: Context?, bitmap: Bitmap): Bitmap? = AnalyticsHelper().processLogoBitmap(context, bitmap)
}

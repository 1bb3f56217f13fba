/*
 * Merges the content and frame bitmaps on the calling scope's thread, then switches to the main
 * dispatcher to show the share UI with the merged image.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.mergeAndShare(
    activity: CreateImageActivity,
    contentBitmap: Bitmap?,
    frameBitmap: Bitmap?,
    userType: String
) {
    val mergedBitmap = activity.mergeBitmap(contentBitmap!!, frameBitmap!!)
    launch(Dispatchers.Main) {
        showDownloadedShare(activity, mergedBitmap, userType)
    }
}

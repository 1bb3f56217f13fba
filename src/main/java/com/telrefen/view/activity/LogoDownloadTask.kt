package com.telrefen.view.activity

import android.graphics.Bitmap
import com.telrefen.common.PrefsUtils
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

fun logoDownloadTask(bmp: Ref.ObjectRef<Bitmap?>, activity: CreateImageActivity) {
    val key = PrefsUtils(activity.applicationContext).businessLogo

    // runBlocking holds this thread until the logo loads; a missing businessLogo throws on the !!.
    bmp.element = runBlocking { loadBitmap(activity.applicationContext, key!!, 800, 800) }
}

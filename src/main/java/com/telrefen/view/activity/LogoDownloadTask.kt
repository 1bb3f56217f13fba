package com.telrefen.view.activity

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.telrefen.common.PrefsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

fun logoDownloadTask(bmp: Ref.ObjectRef<Bitmap?>, activity: CreateImageActivity) {
    val key = PrefsUtils(activity.applicationContext).businessLogo

    // runBlocking holds this thread until the logo loads; a missing businessLogo throws on the !!.
    bmp.element = runBlocking { loadBitmap(activity.applicationContext, key!!, 800, 800) }
}

/** Loads the image at [url] as a bitmap of at most [width] x [height], off the main thread. */
suspend fun loadBitmap(context: Context, url: String, width: Int, height: Int): Bitmap? = withContext(Dispatchers.IO) {
    Glide.with(context).asBitmap().load(url).submit(width, height).get()
}

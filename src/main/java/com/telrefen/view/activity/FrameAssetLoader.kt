/*
 * Runs the font download and then the logo download in strict sequence on GlobalScope, suspending
 * until each completes and rethrowing any failure at await.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.jvm.internal.Ref
import java.io.File

suspend fun loadFrameAssets(fontFile: Ref.ObjectRef<File>, activity: CreateImageActivity, bmp: Ref.ObjectRef<Bitmap?>) {
    GlobalScope.async {
        fontDownloadTask(fontFile, activity)
    }.await()

    GlobalScope.async {
        logoDownloadTask(bmp, activity)
    }.await()
}

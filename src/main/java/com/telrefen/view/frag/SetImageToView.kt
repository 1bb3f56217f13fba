/*
 * Decodes an element's base64 image source into a bitmap on the caller's thread, then sets it on
 * the ImageView through the main dispatcher. JPEG, JPG and PNG data-URL prefixes are removed
 * first; any other prefix stays in the string passed to Base64.decode.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView

import com.telrefen.view.model.ElementModelFrame

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.ByteArrayOutputStream

fun CoroutineScope.setImageToView(element: ElementModelFrame?, imageView: ImageView) {
    var srcStr = element?.src?.replace("data:image/jpeg;base64,", "")
    srcStr = srcStr?.replace("data:image/jpg;base64,", "")
    srcStr = srcStr?.replace("data:image/png;base64,", "")

    val decodedBytes: ByteArray = Base64.decode(srcStr, Base64.DEFAULT)
    val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 70, outputStream)
    // Only the view update is switched to the main thread. Decoding stays on whatever thread runs
    // the call.
    launch(Dispatchers.Main) {
        imageView!!.setImageBitmap(bitmap)
    }
}

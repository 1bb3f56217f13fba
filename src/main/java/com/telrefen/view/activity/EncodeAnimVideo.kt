/*
 * Encodes the bitmap frames with no second input, which is the same path
 * CreateAnimVideoLoadListener takes with a downloaded file. On success, finalFile holds the output
 * and the upload runs one second later on the main looper. On error, the dialog is closed.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.common.media.encoder.EncodingError
import app.common.media.encoder.EncodingResult
import app.common.media.encoder.EncodingSuccess
import app.common.media.encoder.VideoEncoder
import java.util.ArrayList

suspend fun EditCustomTemplateActivity.encodeAnimVideo(
    mMuxer: VideoEncoder,
    bitmapList: ArrayList<Bitmap>
) {
    when (val status: EncodingResult =
        mMuxer.encode(bitmapList, null)) {
        is EncodingSuccess -> {
            finalFile = status.file
            Handler(Looper.getMainLooper()).postDelayed({
                uploadVideo("")
            }, 1000)
        }
        is EncodingError -> {
            closeDialog()
        }
    }
}

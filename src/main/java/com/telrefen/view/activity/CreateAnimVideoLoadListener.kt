/*
 * Handles the end of a download that feeds an animated-video encode. On failure it closes the
 * activity's dialog and shows a toast on the main thread. On success, after one second, it builds
 * an AVC encoder config that writes to fileRef's file. It then encodes the bitmap frames together
 * with the downloaded file on a background coroutine. A successful encode is stored in
 * activity.finalFile and uploaded a second later.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.common.media.encoder.EncoderConfig
import app.common.media.encoder.EncodingError
import app.common.media.encoder.EncodingResult
import app.common.media.encoder.EncodingSuccess
import app.common.media.encoder.VideoEncoder
import com.transfer.core.listener.DownloadListener
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList

class CreateAnimVideoLoadListener(
    private val fileRef: Ref.ObjectRef<File?>,
    private val activity: EditCustomTemplateActivity,
    private val bitmapList: ArrayList<Bitmap>
) : DownloadListener<File> {
    override fun onError(request: DownloadRequest, t: Throwable) {
        t.printStackTrace()
        // Both the dialog and the toast are UI work, so they are posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            activity.closeDialog()
            Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onLoad(request: DownloadRequest, response: DownloadResponse<File>) {
        Handler(Looper.getMainLooper()).postDelayed({
            // fileRef.element must already hold the output file before the download finishes, or
            // the !! throws.
            val mVideo = EncoderConfig(
                fileRef.element!!, 720, 720, MediaFormat.MIMETYPE_VIDEO_AVC, 30, 1500000
            )
            val mMuxer = VideoEncoder(activity, mVideo)
            CoroutineScope(Dispatchers.Default).launch {
                // The downloaded body is passed as the encoder's second input, whereas
                // encodeAnimVideo passes null there.
                when (val status: EncodingResult = mMuxer.encode(bitmapList, response.body)) {
                    is EncodingSuccess -> {
                        activity.finalFile = status.file
                        // The upload is posted back to the main looper, one second after finalFile
                        // is set.
                        Handler(Looper.getMainLooper()).postDelayed({
                            activity.uploadVideo("")
                        }, 1000)
                    }
                    is EncodingError -> {
                        activity.closeDialog()
                    }
                }
            }
        }, 1000)
    }


}

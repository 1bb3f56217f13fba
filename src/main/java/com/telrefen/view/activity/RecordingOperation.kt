/*
 * Re-encodes the frame video with FFmpeg, adding an audio input when a path is given. On success
 * it deletes both inputs, passes the encoded file to the view model's downloadVideo call, stores
 * the returned id and video URL on the activity, and shares the local file. The class is a
 * function object: invoke starts the work in the given scope on the main dispatcher, and the
 * FFmpeg completion callback moves back to the UI thread with runOnUiThread. A failed encode only
 * logs FFmpeg's output.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.util.Log
import androidx.core.content.FileProvider
import com.telrefen.common.FileHelper
import com.video.ffmpeg.FFmpegExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * Encodes the animated frame video with FFmpeg, adding the audio track if one is given,
 * then shares the encoded file.
 */
class RecordingOperation(
        private val scope: CoroutineScope,
        private var audioPath: String?,
        private val activity: CreateImageActivity,
        private val animFrameVideoFile: File) : () -> Unit {
    override fun invoke() {
        scope.launch(Dispatchers.Main) {
            // An empty string adds no second input; an audio path "/a.aac" becomes " -i /a.aac",
            // placed after the video input.
            var audioCommand = ""
            if (!(audioPath.isNullOrEmpty()))
                audioCommand = " -i ".plus(audioPath)

            // The name is always "anim_brand_.mp4", so every run reuses the same output name; the
            // -y flag lets FFmpeg overwrite an existing file.
            val outputBuildBrandFile = "anim_brand_".plus(".mp4")
            val brandOutputVideo = FileHelper().createFile(activity.applicationContext, outputBuildBrandFile)

            // The command reads like "-y -i /x/frames.mp4 -i /a.aac -preset ultrafast -crf 28 -c:v
            // libx264 -c:a aac -b:a 192k -pix_fmt yuv420p /y/anim_brand_.mp4". It encodes H.264
            // with the fastest preset at quality 28, AAC audio at 192 kb/s, and the widely
            // playable yuv420p pixel format.
            val ffmpegComlevantibrand = StringBuilder()
                    .append("-y -i ")
                    .append(animFrameVideoFile.absolutePath)
                    .append(audioCommand)
                    .append(" -preset ultrafast -crf 28 -c:v libx264 -c:a aac -b:a 192k -pix_fmt yuv420p ")
                    .append(brandOutputVideo.absolutePath).toString()
            FFmpegExecutor.execute(
                    command = ffmpegComlevantibrand,
                    onComplete = { session ->
                        if (session.returnCode.isSuccess) {
                            // Cleanup, view changes and observer registration below all run on the
                            // main thread.
                            activity.runOnUiThread {
                                val audiofile = audioPath?.let { File(it) }
                                // Both inputs are deleted only after a successful encode; a failed
                                // encode leaves them in place.
                                if (audiofile != null && audiofile.exists()) {
                                    audiofile.delete()
                                    audiofile.deleteRecursively()
                                }
                                if (animFrameVideoFile.exists()) {
                                    animFrameVideoFile.delete()
                                    animFrameVideoFile.deleteRecursively()
                                }


                                activity.mediaType = "ani_img"
                                // The "Y"/"N" argument tells whether audio was added and is tested
                                // on audioPath, not on the file just deleted. frameList is indexed
                                // with currentFrame, so that index must be valid.
                                activity.recommendedViewModel?.downloadVideo(activity, activity.frameList[activity.currentFrame].frame_id, activity.imgId, activity.from, "image", "", brandOutputVideo, "", if (audioPath.isNullOrEmpty()) "N" else "Y", "", activity.razorPayOrderId, "Y")
                                        ?.observe(activity, { apiResponse ->
                                            activity.downloadingProgressDialog?.dismiss()
                                            // A null response only dismisses the dialog. Otherwise
                                            // the order id is cleared, and the JSON must contain
                                            // video_url or getString throws JSONException, while a
                                            // missing id becomes an empty string.
                                            apiResponse?.let {
                                                activity.razorPayOrderId = ""
                                                val data = JSONObject(it.toString())
                                                activity.downloadId = data.optString("id")
                                                activity.serverVideoUrl = data.getString("video_url")
                                                val downloadVideo = brandOutputVideo
                                                // The local encoded file is shared, not the server
                                                // URL; the authority must match the app's
                                                // FileProvider.
                                                val outputUri = FileProvider.getUriForFile(activity, "com.telrefen.fileprovider", (downloadVideo!!))
                                                try {
                                                    // The scan adds the video to the media store; any
                                                    // exception is swallowed so sharing continues.
                                                    MediaScannerConnection.scanFile(activity, arrayOf(downloadVideo.toString()), null) { path, uri -> }
                                                } catch (e: Exception) {
                                                }
                                                downloadVideo.let {
                                                    // Only the exact value "whatsapp" goes to the
                                                    // WhatsApp helper; any other value opens a chooser
                                                    // with no caption.
                                                    if (activity.shareType == "whatsapp") {
                                                        activity.shareFileToWhatsapp(outputUri, true)
                                                    } else {
                                                        val shareIntent = Intent()
                                                        shareIntent.action = Intent.ACTION_SEND
                                                        shareIntent.type = "video/*"
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri)

                                                        val chooserIntent = Intent.createChooser(shareIntent, "Choose App")
                                                        // Read and write access is granted to each package
                                                        // that resolves the chooser intent.
                                                        val resInfoList = activity.packageManager.queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                                                        for (resolveInfo in resInfoList) {
                                                            val packageName = resolveInfo.activityInfo.packageName
                                                            activity.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                        }
                                                        // The chooser's result returns to the activity under
                                                        // request code 666.
                                                        activity.startActivityForResult(chooserIntent, 666)
                                                    }
                                                }
                                            }
                                        })
                            }
                        } else {
                            activity.runOnUiThread {
                                // On a non-success return code, FFmpeg's session output is logged
                                // under the tag FINALVIDEO and both input files are kept.
                                Log.e("FINALVIDEO", session.output)
                            }
                        }
                    },
                    onProgress = {

                    },
                    onError = {

                    })
        }
    }
}

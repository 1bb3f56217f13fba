/*
 * Restores the screen after a download, whichever way it ends: both outcomes hide the share
 * progress bar, make the window touchable again and show the share button. A successful download
 * then wraps the file in a FileProvider URI and passes that URI on to sharing.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import com.telrefen.R
import com.transfer.core.listener.DownloadListener
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import java.io.File

/**
 * When a download finishes, restores the share UI and hands the file to WhatsApp or to a system
 * chooser. A failed download only restores the share UI.
 */
class DownloadImageListener(private val activity: CreateImageActivity) : DownloadListener<File?> {
    override fun onLoad(request: DownloadRequest, response: DownloadResponse<File?>) {

        activity.findViewById<ProgressBar>(R.id.pbShare)?.visibility = View.GONE
        // Touch input is blocked with this flag while the download runs; clearing it here and in
        // onError makes the screen usable again.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        activity.findViewById<AppCompatImageView>(R.id.imgCreateShare).visibility=View.VISIBLE
        val file = response.body
        // A null response body throws NullPointerException here, before any sharing starts. The
        // authority string must match the app's declared FileProvider, or getUriForFile throws.
        val outputUri = FileProvider.getUriForFile(activity, "com.telrefen.fileprovider", (file!!))
        try {
            // The scan adds the file to the media store; any exception is swallowed so that
            // sharing still goes ahead.
            MediaScannerConnection.scanFile(activity, arrayOf(file.toString()), null) { path, uri -> }
        } catch (e: Exception) {
        }
        file?.let {
            // Only the exact value "whatsapp" sends the URI straight to the activity's WhatsApp
            // helper; any other value opens a chooser.
            if (activity.shareType == "whatsapp") {
                activity.shareFileToWhatsapp(outputUri, true)
            } else {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "video/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri)
                // A caption is added only when shareText is non-empty, joined to the invitation
                // URL by a newline, e.g. "Hi" gives "Hi\n" followed by the URL.
                if(activity.shareText!="")
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.shareText+"\n"+activity.mInvitationUrl)
                val chooserIntent = Intent.createChooser(shareIntent, "Choose App")
                // The chosen app is not known in advance, so every app that can handle the send
                // intent is granted read and write access to the URI.
                val resInfoList = activity.packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    activity.grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // The chooser's result returns to the activity under request code 666.
                activity.startActivityForResult(chooserIntent, 666)
            }
        }
    }

    override fun onError(request: DownloadRequest, t: Throwable) {
        activity.findViewById<ProgressBar>(R.id.pbShare)?.visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        activity.findViewById<AppCompatImageView>(R.id.imgCreateShare)?.visibility = View.VISIBLE
    }

}

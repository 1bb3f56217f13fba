// Stand-in for the file downloader's builder the app imports as com.filedownload.core.request.DownloadBuilder (obfuscated c.u.a.c.a_2; no registry serves it).
package com.filedownload.core.request

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.transfer.core.FileLoader
import com.transfer.core.listener.DownloadListener
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import com.transfer.core.util.LoadExecutors
import java.io.File

/** Downloads [url] into [directory] (under the shared storage) and reports on the main thread. */
class DownloadBuilder(private val context: Context) {
    @JvmField var showNotification = true
    @JvmField var url: String? = null
    @JvmField var directory: String = Environment.DIRECTORY_DOWNLOADS

    // One stream does the download; the count asked for is kept as given.
    @JvmField var threadCount = 1

    fun start(listener: DownloadListener<File>) {
        val request = DownloadRequest(url, directory, DownloadRequest.DIR_EXTERNAL_PUBLIC, 0, null, "", true, null)
        val main = Handler(Looper.getMainLooper())
        LoadExecutors.background().execute {
            val loader = FileLoader(context)
            loader.request = request
            loader.prepare()
            val result = loader.load()
            main.post {
                val file = result.file
                if (file != null) listener.onLoad(request, DownloadResponse(file)) else listener.onError(request, result.error!!)
            }
        }
    }
}

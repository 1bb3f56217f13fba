// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): fetches a URL into a file, reusing a file already fetched.
package com.transfer.core

import android.content.Context
import android.os.Environment
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse
import com.transfer.core.response.LoadResult
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

class FileLoader(context: Context) {
    private val context: Context = context.applicationContext
    var request: DownloadRequest? = null

    /** Marks the request as loading in [loadStates]. */
    fun prepare() {
        request?.let { loadStates[it] = false }
    }

    fun toResponse(file: File): DownloadResponse<File> = DownloadResponse(file)

    /** Loads the request's file: the kept copy unless the request forces the network, else a fresh download. */
    fun load(): LoadResult {
        val request = this.request ?: return LoadResult(null, IllegalStateException("No request"))
        return try {
            val uri = request.uri ?: throw IOException("No uri")
            val file = File(directory(request), fileName(request, uri))
            if (request.forceLoadFromNetwork || !file.exists() || file.length() == 0L) {
                download(uri, request.headers, file)
            }
            loadStates[request] = true
            LoadResult(file, null)
        } catch (e: Exception) {
            loadStates.remove(request)
            LoadResult(null, e)
        }
    }

    private fun directory(request: DownloadRequest): File {
        val base = when (request.directoryType) {
            DownloadRequest.DIR_INTERNAL -> context.filesDir
            DownloadRequest.DIR_CACHE -> context.cacheDir
            DownloadRequest.DIR_EXTERNAL_PRIVATE -> context.getExternalFilesDir(null) ?: context.filesDir
            else -> Environment.getExternalStorageDirectory()
        }
        return File(base, request.directoryName).apply { mkdirs() }
    }

    private fun fileName(request: DownloadRequest, uri: String): String {
        request.fileName?.takeIf { it.isNotEmpty() }?.let { return it + request.fileExtension }
        val last = uri.substringBefore('?').trimEnd('/').substringAfterLast('/')
        return last.ifEmpty { uri.hashCode().toString() } + request.fileExtension
    }

    companion object {
        /** Requests by whether their file has arrived (false while loading). */
        @JvmField
        val loadStates: MutableMap<DownloadRequest, Boolean> = Collections.synchronizedMap(HashMap())

        /** Writes the body of a GET of [url] to [target], through a temporary file so a failed fetch leaves nothing behind. */
        @JvmStatic
        fun download(url: String, headers: Map<String, String>?, target: File) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
                val part = File(target.path + ".part")
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                if (!part.renameTo(target)) throw IOException("Cannot write $target")
            } finally {
                connection.disconnect()
            }
        }
    }
}

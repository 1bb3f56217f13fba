// Stand-in for the file downloader the app imports as com.transfer.core (obfuscated c.u.a.*; no registry serves it): the result listener.
package com.transfer.core.listener

import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.DownloadResponse

interface DownloadListener<T> {
    fun onLoad(request: DownloadRequest, response: DownloadResponse<T>)

    fun onError(request: DownloadRequest, t: Throwable)
}

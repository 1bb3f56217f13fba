// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): a loaded file.
package com.transfer.core.response

data class DownloadResponse<T>(@JvmField val body: T)

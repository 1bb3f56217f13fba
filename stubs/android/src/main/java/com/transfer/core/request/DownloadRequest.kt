// Stand-in for the file downloader the app imports as com.transfer.core (no registry serves it): what to fetch and where to keep it.
package com.transfer.core.request

data class DownloadRequest(
    val uri: String?,
    val directoryName: String,
    val directoryType: Int,
    val fileType: Int,
    val fileName: String?,
    val fileExtension: String,
    val forceLoadFromNetwork: Boolean,
    val headers: Map<String, String>?,
) {
    companion object {
        const val DIR_INTERNAL = 1
        const val DIR_CACHE = 2
        const val DIR_EXTERNAL_PRIVATE = 3
        const val DIR_EXTERNAL_PUBLIC = 4
    }
}

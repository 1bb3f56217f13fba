// Stand-in for AndExoPlayer's ExoPlayerCallBack (not served).
package com.potyvideo.library.globalInterfaces

interface ExoPlayerCallBack {
    fun onError()

    fun onLoading()

    fun onReady()

    fun onEnd()
}

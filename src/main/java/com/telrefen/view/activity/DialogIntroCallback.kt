/*
 * Receives the four ExoPlayerCallBack events, end, error, loading and ready, and acts on none of
 * them.
 */
package com.telrefen.view.activity

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

class DialogIntroCallback : ExoPlayerCallBack {
    override fun onEnd() {

    }

    override fun onError() {
    }

    override fun onLoading() {
    }

    override fun onReady() {
    }
}

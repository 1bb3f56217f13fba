/*
 * Player callback for the intro video in which every event handler is empty, so playback events
 * are ignored.
 */
package com.telrefen.view.activity

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

// intro listener
class IntroDialogListener : ExoPlayerCallBack {
    override fun onEnd() {
    }

    override fun onError() {
    }

    override fun onLoading() {
    }

    override fun onReady() {
    }
}

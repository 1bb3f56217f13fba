/*
 * Implements the player callback with all four event methods left empty, so no player event has
 * any effect.
 */
package com.telrefen.view.activity

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

class DialogIntroListener : ExoPlayerCallBack {
    override fun onReady() {

    }

    override fun onLoading() {

    }

    override fun onEnd() {

    }

    override fun onError() {

    }
}

/*
 * Implements the player callback interface with empty bodies, so loading, end, error and ready
 * events are ignored.
 */
package com.telrefen.view.frag

import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

class AccountDialogIntroListener : ExoPlayerCallBack {
    override fun onLoading() {

    }

    override fun onEnd() {
    }

    override fun onError() {
    }

    override fun onReady() {
    }
}

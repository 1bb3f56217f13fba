package com.telrefen.view.activity

import com.player.core.listener.PlayerCallback

/**
 * Player callback that ignores every event, including errors.
 */
class DialogIntroListener : PlayerCallback {
    override fun onReady() {

    }

    override fun onLoading() {

    }

    override fun onEnd() {

    }

    override fun onError() {

    }
}

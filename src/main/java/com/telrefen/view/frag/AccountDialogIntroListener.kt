package com.telrefen.view.frag

import c.d0.a.f.a_2

/**
 * Every callback is a no-op, so loading, ready, end and error events are ignored.
 */
class AccountDialogIntroListener : a_2 {
    override fun onLoading() {

    }

    override fun onEnd() {
    }

    override fun onError() {
    }

    override fun onReady() {
    }
}

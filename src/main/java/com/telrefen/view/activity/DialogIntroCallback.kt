package com.telrefen.view.activity

import c.d0.a.f.a_2

/**
 * Every callback is a no-op, so loading, ready and error events are ignored.
 */
class DialogIntroCallback : a_2 {
    override fun onEnd() {

    }

    override fun onError() {
    }

    override fun onLoading() {
    }

    override fun onReady() {
    }
}

package com.telrefen.view.activity

import c.d0.a.f.a_2

// intro listener
class IntroDialogListener : a_2 {
    override fun onEnd() {
    }

    override fun onError() {
    }

    override fun onLoading() {
    }

    override fun onReady() {
    }
}

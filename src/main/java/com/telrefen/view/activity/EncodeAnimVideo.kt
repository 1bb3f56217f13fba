package com.telrefen.view.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import c.h.j.a.d_2
import c.h.j.a.f
import c.h.j.a.g
import c.h.j.a.h
import java.util.ArrayList

suspend fun EditCustomTemplateActivity.encodeAnimVideo(
    mMuxer: d_2,
    bitmapList: ArrayList<Bitmap>
) {
    when (val status: g =
        mMuxer.a(bitmapList, null)) {
        is h -> {
            setFinalFile(status.a)
            Handler(Looper.getMainLooper()).postDelayed({
                uploadVideo("")
            }, 1000)
        }
        is f -> {
            closeDialog()
        }
    }
}

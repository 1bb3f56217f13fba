package com.telrefen.view.activity

import android.graphics.Bitmap
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import c.h.j.a.d_2
import c.h.j.a.e
import c.h.j.a.f
import c.h.j.a.g
import c.h.j.a.h
import c.u.a.d.a_2
import c.u.a.f.b
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList

class CreateAnimVideoLoadListener(
    private val fileRef: Ref.ObjectRef<File?>,
    private val activity: EditCustomTemplateActivity,
    private val bitmapList: ArrayList<Bitmap>
) : a_2<File> {
    override fun onError(request: c.u.a.g.b, t: Throwable) {
        t.printStackTrace()
    }

    override fun onLoad(request: c.u.a.g.b, response: b<File>) {
        Handler(Looper.getMainLooper()).postDelayed({
            val mVideo = e(
                fileRef.element!!, 720, 720, MediaFormat.MIMETYPE_VIDEO_AVC, 30, 1500000
            )
            val mMuxer = d_2(activity, mVideo)
            CoroutineScope(Dispatchers.Default).launch {
                when (val status: g = mMuxer.a(bitmapList, response.a)) {
                    is h -> {
                        activity.setFinalFile(status.a)
                        Handler(Looper.getMainLooper()).postDelayed({
                            activity.uploadVideo("")
                        }, 1000)
                    }
                    is f -> {
                        activity.closeDialog()
                    }
                }
            }
        }, 1000)
    }


}

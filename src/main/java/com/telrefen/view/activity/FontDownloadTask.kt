package com.telrefen.view.activity

import c.u.a.f.a_2
import c.u.a.g.b
import com.telrefen.view.model.Frame
import java.io.File
import kotlin.jvm.internal.Ref

fun fontDownloadTask(fontFile: Ref.ObjectRef<File>, activity: CreateImageActivity) {
    val context = activity.applicationContext
    val task = (activity.frameList[activity.currentFrame] as Frame).font_file

    val loader = c.u.a.b(context)
    loader.g = b(task, "file_loader", 2, 1, null, "", true, null)
    loader.c()
    // Loads the font file synchronously on the loader's executor
    val status = c.u.a.a_2(loader).executeOnExecutor(c.u.a.h.a_2.a()).get() as a_2
    val file = status.a
    // When no file comes back, the error stored in status.b is thrown to the caller, so a failed
    // download never leaves fontFile half set.
    if (file != null) {
        fontFile.element = loader.b(file).b
    } else {
        throw status.b
    }
}

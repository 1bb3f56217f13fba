package com.telrefen.view.activity

import com.transfer.core.FileLoader
import com.transfer.core.LoadTask
import com.transfer.core.request.DownloadRequest
import com.transfer.core.response.LoadResult
import com.transfer.core.util.LoadExecutors
import java.io.File
import kotlin.jvm.internal.Ref

fun fontDownloadTask(fontFile: Ref.ObjectRef<File>, activity: CreateImageActivity) {
    val context = activity.applicationContext
    val task = activity.frameList[activity.currentFrame].font_file

    val loader = FileLoader(context)
    loader.request = DownloadRequest(task, "file_loader", 2, 1, null, "", true, null)
    loader.prepare()
    // Loads the font file synchronously on the loader's executor
    val status = LoadTask(loader).executeOnExecutor(LoadExecutors.background()).get() as LoadResult
    val file = status.file
    // When no file comes back, the error stored in status.error is thrown to the caller, so a failed
    // download never leaves fontFile half set.
    if (file != null) {
        fontFile.element = loader.toResponse(file).body
    } else {
        throw status.error!!
    }
}

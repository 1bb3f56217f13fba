/*
 * All three FileHelper methods and MediaFileHelper end in getOutputFile, which only builds a path;
 * the file itself is neither created nor opened.
 */
package com.telrefen.common

import android.content.Context
import java.io.File

/** Files the app writes its results to: [name] in the app's own (external, else internal) files directory. */
class FileHelper {
    fun getOutputFile(context: Context, name: String): File {
        // getExternalFilesDir returns null when external storage is not available, and internal
        // storage is used in that case; mkdirs makes the folder if it is missing.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }

    fun getFile(context: Context, name: String): File = getOutputFile(context, name)
    fun createFile(context: Context, name: String): File = getOutputFile(context, name)
}

/** FileHelper.getOutputFile under the name the reels screen uses. */
class MediaFileHelper {
    fun createOutputFile(context: Context, name: String): File = FileHelper().getOutputFile(context, name)
}

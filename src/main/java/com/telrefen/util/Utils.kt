/*
 * Hands window setup to a new AnalyticsHelper, and reads one file path from a content URI through
 * the ContentResolver.
 */
package com.telrefen.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.telrefen.common.AnalyticsHelper

class Utils {
    fun setupWindow(activity: Activity) = AnalyticsHelper().setupWindow(activity)

    /** The _data column (file path) of the row at [uri] matching [selection], or null. */
    fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        val column = MediaStore.MediaColumns.DATA
        try {
            // Only the first row is read; use closes the cursor on every path, and a null cursor
            // gives null.
            context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use {
                if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(column))
            }
        } catch (e: Exception) {
        }
        return null
    }
}

/*
 * Two unrelated screen helpers: one turns a picked image Uri into a file path, and one makes
 * touches on a layout dismiss an EditText's keyboard.
 */
package com.telrefen.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object PackageManagerUtils {
    /** The picked image copied into a file (AnalyticsHelper.getPath). */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? = AnalyticsHelper().getPath(context, uri, "image")

    /** Focuses [editText] and hides the keyboard again when [root] outside it is touched. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setupEditText(activity: Activity, root: ViewGroup, editText: EditText) {
        editText.requestFocus()
        // Only touches that reach root itself arrive here; a child that takes the touch, such as
        // the EditText, keeps it. Returning false leaves the event unconsumed, so root's own
        // handling still runs.
        root.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
                editText.clearFocus()
            }
            false
        }
    }
}

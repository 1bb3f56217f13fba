/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.telrefen.common

import android.content.Context
import android.widget.Toast

object AppUtil {
    @JvmStatic
    fun showToast(context: Context?, message: String) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Writes debug-level logs through android.util.Log, joining subject and message as "subject:
 * message".
 */
package com.telrefen.common

import android.util.Log

object LogUtils {
    /** Debug log of [message] under [tag], headed by [subject]. */
    @JvmStatic
    fun log(tag: String, subject: String, message: String) {
        Log.d(tag, "$subject: $message")
    }
}

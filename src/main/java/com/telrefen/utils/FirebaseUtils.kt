/*
 * Static entry to AnalyticsHelper.logEvent that Java can call without an instance, through
 * JvmStatic.
 */
package com.telrefen.utils

import android.content.Context
import android.os.Bundle
import com.telrefen.common.AnalyticsHelper

object FirebaseUtils {
    @JvmStatic
    fun setFirebaseEvent(context: Context?, name: String, params: Bundle?) = AnalyticsHelper().logEvent(context, name, params)
}

/*
 * Static Java-callable entry that passes an event to a new AnalyticsHelper, which logs it to
 * Firebase Analytics.
 */
package com.telrefen.analytics

import android.content.Context
import android.os.Bundle
import com.telrefen.common.AnalyticsHelper

object FBAnalytics {
    @JvmStatic
    fun sendEvent(context: Context?, name: String, params: Bundle?) = AnalyticsHelper().logEvent(context, name, params)
}

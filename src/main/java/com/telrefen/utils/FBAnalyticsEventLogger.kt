/*
 * Forwards each event, with its nullable context and parameters, to a new AnalyticsHelper's
 * logEvent.
 */
package com.telrefen.utils

import android.content.Context
import android.os.Bundle
import com.telrefen.common.AnalyticsHelper

/** AnalyticsHelper.logEvent under the name the home screen uses. */
class FBAnalyticsEventLogger {
    fun logEven(context: Context?, name: String, params: Bundle?) = AnalyticsHelper().logEvent(context, name, params)
}

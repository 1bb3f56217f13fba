/*
 * Static Java-callable wrapper that creates an AnalyticsHelper and runs its activity set-up.
 */
package com.telrefen.common

import android.app.Activity

object ActivityInitializer {
    /** Brings up the analytics SDKs for the launch screen (AnalyticsHelper.initialize). */
    @JvmStatic
    fun initialize(activity: Activity) = AnalyticsHelper().initialize(activity)
}

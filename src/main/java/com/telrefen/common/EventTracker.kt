/*
 * One AppEventsLogger is built at construction, and named events go through it; track and logEvent
 * are the same call. If building the logger throws, it stays null and events are dropped, and
 * exceptions thrown while logging are swallowed.
 */
package com.telrefen.common

import android.content.Context
import com.facebook.AccessToken
import com.facebook.appevents.AppEventsLogger

/** Logs app events (install, registration, sign-in) to Facebook's AppEventsLogger. */
class EventTracker(
    context: Context,
    activityName: String?,
    applicationId: String?,
    accessToken: AccessToken?
) {
    private val logger: AppEventsLogger? = try {
        AppEventsLogger.newLogger(context, applicationId, accessToken)
    } catch (e: Exception) {
        null
    }

    fun track(name: String) {
        try {
            logger?.logEvent(name)
        } catch (e: Exception) {
        }
    }

    fun logEvent(name: String) = track(name)
}

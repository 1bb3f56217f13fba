/*
 * Records activities created while registered as application lifecycle callbacks into a shared Ref
 * cell, then resets that cell and unregisters itself when an activity is destroyed. In modes other
 * than 0 the cell must already hold a MutableList<Activity>, or the cast throws.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.views.ViewHolder
import kotlin.jvm.internal.Ref
import payments.enums.ContextOwner

/**
 * Mode 0 keeps the single created activity in [sub]; any other mode collects
 * every created activity into the list held by [sub].
 */
class ActivityTracker(val sub: Ref.ObjectRef<Any?>, val owner: ContextOwner, val mode: Int) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        when (this.mode) {
            0 -> this.sub.element = activity
            else -> (this.sub.element as MutableList<Activity>).add(activity)
        }
    }

    /**
     * This runs for any destroyed activity, not only a tracked one. Unregistering goes through the
     * owner's activity and its application, so if either is null the callbacks stay registered.
     */
    override fun onActivityDestroyed(activity: Activity) {
        when (this.mode) {
            0 -> {
                this.sub.element = null
                (this.owner as ContextHolder).context.activity?.application?.unregisterActivityLifecycleCallbacks(this)
            }

            else -> {
                this.sub.element = ArrayList<Activity>()
                (this.owner as ViewHolder).activityContext?.activity?.application?.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    /**
     * The remaining lifecycle callbacks do nothing.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}

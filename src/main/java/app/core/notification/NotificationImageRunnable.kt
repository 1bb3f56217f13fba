/*
 * Starts a Glide bitmap load of the image URL into a NotificationTarget, which updates the shown
 * notification's views when the bitmap arrives.
 */
package app.core.notification

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget

/**
 * Loads a push notification's image into the notification already shown; posted to the main
 * looper, where Glide has to start its loads.
 */
class NotificationImageRunnable(
    private val context: Context,
    private val imageUrl: String,
    private val target: NotificationTarget
) : Runnable {
    override fun run() {
        // The application context ties the load to the application's lifecycle, not to a
        // shorter-lived one.
        Glide.with(context.applicationContext).asBitmap().load(imageUrl).into(target)
    }
}

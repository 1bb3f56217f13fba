/*
 * Glide listener that hides the loading shimmer when an image request ends. On success it also
 * makes the main layout visible, and on failure only the shimmer is hidden.
 */
package com.telrefen.view.activity

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.telrefen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout

class ShimmerRequestListener(activity: CreateCustomTemplateImageActivity) :
    RequestListener<Drawable> {
    private val activity: CreateCustomTemplateImageActivity
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        activity.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility =
            View.GONE
        // Returning false lets Glide carry on with its normal failure handling, such as showing an
        // error drawable on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        activity.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).visibility =
            View.GONE
        activity.findViewById<LinearLayoutCompat>(R.id.linMain).visibility = View.VISIBLE
        // Returning false lets Glide still set the loaded drawable on the target.
        return false
    }

    init {
        this.activity = activity
    }
}

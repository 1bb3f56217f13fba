/*
 * Glide target that sets a loaded drawable as a view's background rather than its image; clearing
 * the load leaves the background unchanged.
 */
package com.telrefen.view.frag

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LtBackgroundTarget(private val view: View) : CustomTarget<Drawable?>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
        view.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

}

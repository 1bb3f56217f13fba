/*
 * Chains one animation through the children of a FrameLayout, one child at a time, using the
 * activity's shared index i as the cursor. When a child's animation starts, the next call to
 * activity.animateViews is scheduled 200 ms later. When an animation ends, the child's alpha is
 * set back from its element data.
 */
package com.telrefen.view.activity

import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.widget.FrameLayout
import com.telrefen.view.model.CustomElementNewData

class AnimateViewsListener(
    private val animName: String,
    private val view: FrameLayout,
    private val activity: EditCustomTemplateActivity,
    private val isDownload: Boolean
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        // Maps the element's 0–255 opacity to a 0–1 alpha. For example, 255 gives 255*100/255/100
        // = 1.0, and 128 gives about 0.5.
        view.getChildAt(activity.i).alpha =
            (activity.customTemplateData.element_data[activity.i] as CustomElementNewData).opacity * 100 / 255 / 100f
        view.getChildAt(activity.i).invalidate()
    }

    override fun onAnimationStart(animation: Animation?) {
        // For "fade" the alpha is left alone at start. Every other animation sets the final alpha
        // first.
        when (animName) {
            "fade" -> {
            }
            else -> {
                view.getChildAt(activity.i).alpha =
                    (activity.customTemplateData.element_data[activity.i] as CustomElementNewData).opacity * 100 / 255 / 100f
            }
        }

        // Move on to the next child after a short delay, wrapping back to the first one at the end
        Handler(Looper.getMainLooper()).postDelayed({
            // At the last child, i is reset to 0 and nothing more is scheduled, so the chain
            // stops.
            if (activity.i == view.childCount - 1) {
                activity.i = 0
                return@postDelayed
            } else {
                activity.i += 1
                activity.animateViews(
                    animName,
                    view,
                    isDownload
                )
            }
        }, 200)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}

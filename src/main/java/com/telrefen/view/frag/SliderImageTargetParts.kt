// Another version of SliderImageTarget from the first commit's split file SliderImageTarget.kt, whole and
// verbatim: the built SliderImageTarget.kt is SliderImageTarget.2.kt's version. Not built (out-of-build.txt,
// README).
package com.telrefen.view.frag

// ---- SliderImageTarget.kt
class SliderImageTarget(view: AppCompatImageView) : c.j.a.r.l.b(view) {

    /**
     * Adds nothing beyond the base class; the override just forwards to super.
     */
    override fun onResourceReady(resource: Bitmap, transition: c.j.a.r.m.b<in Bitmap>?) {
        // Both arguments are passed on unchanged, so a null transition reaches the base class as
        // null and this target behaves exactly like it.
        super.onResourceReady(resource, transition)

    }
}

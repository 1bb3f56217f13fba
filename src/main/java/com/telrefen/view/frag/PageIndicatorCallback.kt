/*
 * On each page change of the logo pager, records the page on the fragment, starts loading that
 * page's frame image into frameBitmap and rebuilds the indicator row with one indicator per
 * adapter item.
 */
package com.telrefen.view.frag

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.R

class PageIndicatorCallback(
    private val frg: BusinessPartThreeFrg
) : ViewPager2.OnPageChangeCallback() {

    private var frameTarget: PageSelectedFrameTarget? = null

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        frg.currentCount = position
        frg.view?.findViewById<LinearLayoutCompat?>(R.id.linIndicator)?.removeAllViews()
        if (frg.finalFrameList.size > 0) {
            frg.frameId = frg.finalFrameList[position].frame_id!!

            val frameRequest = com.bumptech.glide.Glide.with(frg.requireActivity()).asBitmap()
                .load(frg.finalFrameList[position].frame_img)
            // The previous target is cleared first, so a slower load for an earlier page cannot
            // overwrite frameBitmap after this one.
            frameTarget?.let { com.bumptech.glide.Glide.with(frg.requireActivity()).clear(it) }
            val target = PageSelectedFrameTarget(frg)
            frameTarget = target
            frameRequest.into(target)
        }

        for (i in 0 until frg.pagerLogo?.adapter?.itemCount!!) {
            frg.addIndicator(position, i)
        }

    }

}

/*
 * When Glide finishes loading a bitmap, decides whether BusinessFrg should show the trending
 * fullscreen dialog with that bitmap and its popup data.
 */
package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.view.model.TrendingPopupDataModel

class TrendingPopupTarget(private val trendingPopupData: TrendingPopupDataModel, private val frg: BusinessFrg) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // With "Y", the dialog appears only if showReferEarnDailyOneTimePopup returns true; with
        // "N", it always appears; any other value shows nothing.
        if (trendingPopupData.display_one_time.equals("Y")) {
            if (frg.showReferEarnDailyOneTimePopup()) {
                frg.fullscreenDialogTrending(resource, trendingPopupData)
            }
        } else if (trendingPopupData.display_one_time.equals("N")) {
            frg.fullscreenDialogTrending(resource, trendingPopupData)
        }
    }
}

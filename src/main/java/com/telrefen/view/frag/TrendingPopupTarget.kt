package com.telrefen.view.frag

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import c.j.a.r.l.c_2
import c.j.a.r.m.b

import com.telrefen.view.model.TrendingPopupDataModel

class TrendingPopupTarget(private val trendingPopupData: TrendingPopupDataModel, private val frg: BusinessFrg) : c_2<Bitmap?>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: b<in Bitmap?>?) {
        // "Y" shows the popup only when showReferEarnDailyOneTimePopup allows it, "N" always shows
        // it, and any other value shows nothing.
        if (trendingPopupData.display_one_time.equals("Y")) {
            if (frg.showReferEarnDailyOneTimePopup()) {
                frg.fullscreenDialogTrending(resource, trendingPopupData)
            }
        } else if (trendingPopupData.display_one_time.equals("N")) {
            frg.fullscreenDialogTrending(resource, trendingPopupData)
        }
    }
}

/*
 * Listens to playback events of a reel's video view: when playback ends it shows the holder's play
 * icon again, while error, loading and ready are ignored.
 */
package com.telrefen.view.activity;

import android.view.View;

import c.d0.a.f.a_2;

public final class ReelsActivity$ReelsAdapter$setupView$2 implements a_2 {
    public final ReelsActivity.ReelsAdapter.Holder $holder;

    public ReelsActivity$ReelsAdapter$setupView$2(ReelsActivity.ReelsAdapter.Holder holder) {
        this.$holder = holder;
    }

    @Override
    public void onEnd() {
        this.$holder.getImgPlayVideo().setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onReady() {
    }
}

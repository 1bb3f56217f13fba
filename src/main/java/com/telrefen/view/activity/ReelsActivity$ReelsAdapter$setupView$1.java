/*
 * Reacts to ViewPager2 page selections on behalf of the one reel item at $position. When that page
 * is selected, it prepares the holder's video view if no player exists yet, sets the reel's file
 * URL as source and starts playback. Any other selection hides the item's play icon and calls d()
 * on an existing player.
 */
package com.telrefen.view.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import c.d0.a.e.a_2;

import com.telrefen.view.model.Reels;

import java.util.ArrayList;

public final class ReelsActivity$ReelsAdapter$setupView$1 extends ViewPager2.OnPageChangeCallback {
    public final ReelsActivity.ReelsAdapter this$0;
    public final ReelsActivity.ReelsAdapter.Holder $holder;
    public final Reels $reelsData;
    public final ArrayList<Reels> $reelsList;
    public final int $position;

    public ReelsActivity$ReelsAdapter$setupView$1(int i, ReelsActivity.ReelsAdapter.Holder holder, ReelsActivity.ReelsAdapter reelsAdapter, Reels reels, ArrayList<Reels> arrayList) {
        this.$position = i;
        this.$holder = holder;
        this.this$0 = reelsAdapter;
        this.$reelsData = reels;
        this.$reelsList = arrayList;
    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);
        if (i == this.$position) {
            // The setup calls run only while no player exists, so a revisited page keeps its
            // player, though the source is set again each time.
            if (this.$holder.getVidReels().getPlayer() == null) {
                this.$holder.getVidReels().setAspectRatio(a_2.ASPECT_MATCH);
                this.$holder.getVidReels().b(this.this$0.getActivity());
            }

            this.$holder.getVidReels().setSource(this.$reelsData.getFile_url());
            this.$holder.getVidReels().setPlayWhenReady(true);
        } else {
            this.$holder.getImgPlayVideo().setVisibility(View.GONE);
            if (this.$holder.getVidReels().getPlayer() != null) {
                this.$holder.getVidReels().d();
            }
        }
        // Load the next page once the last reel is shown
        if (i == this.$position && i == this.$reelsList.size() - 1 && Integer.parseInt(this.this$0.getActivity().getPageNo()) < Integer.parseInt(this.this$0.getActivity().getTotalPage())) {
            // Example: with 10 reels and position 9 selected on page "1" of "3", the page becomes
            // "2" and getReels runs.
            this.this$0.getActivity().setPageNo(String.valueOf(Integer.parseInt(this.this$0.getActivity().getPageNo()) + 1));
            this.this$0.getActivity().getReels();
        }
        // Report each reel only once
        if (i == this.$position && !this.this$0.getActivity().getSendItemId().contains(this.$reelsData.getId())) {
            // The id list keeps each reported reel, so revisiting a page sends no second event;
            // the position sent is 1-based.
            this.this$0.getActivity().getSendItemId().add(this.$reelsData.getId());
            this.this$0.getActivity().sendEcommerceEvent(this.$reelsData, this.$position + 1);
        }
    }
}

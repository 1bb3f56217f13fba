/*
 * Handles the second bitmap load of a two-image reel download. The bitmap captured in $resource
 * from an earlier load is merged with the newly loaded one, and the result is sent through the
 * adapter's downloadImageAPI with the reel, its selected frame id and the download type. A failed
 * load calls the adapter's downloadFailed.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.j.a.r.l.c_2;
import c.j.a.r.m.b;

import com.telrefen.view.model.Reels;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReelsActivity$ReelsAdapter$downloadMedia$3$onResourceReady$1 extends c_2<Bitmap> {
    public final String type;
    public final Reels $reelsData;
    public final Bitmap $resource;
    public final ReelsActivity.ReelsAdapter this$0;

    public ReelsActivity$ReelsAdapter$downloadMedia$3$onResourceReady$1(ReelsActivity.ReelsAdapter reelsAdapter, Reels reels, Bitmap bitmap, String str) {
        this.this$0 = reelsAdapter;
        this.$reelsData = reels;
        this.$resource = bitmap;
        this.type = str;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        this.this$0.downloadFailed();
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable b<? super Bitmap> transition) {
        ReelsActivity.ReelsAdapter adapter = this.this$0;
        // The captured bitmap fills the first slot of mergeBitmap, the new one the second, and the
        // third slot is left null.
        adapter.downloadImageAPI(this.$reelsData, adapter.mergeBitmap(this.$resource, resource, null),
                this.$reelsData.getSelectedFrameId(), this.type);
    }
}

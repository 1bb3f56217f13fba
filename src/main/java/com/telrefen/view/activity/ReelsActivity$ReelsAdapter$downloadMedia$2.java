/*
 * Handles the result of a bitmap load made for a reel's video download. The loaded bitmap is
 * resized to a height of 190 and capped at $logoMaxWidth. It is then passed as the third argument
 * of the adapter's downloadVideoAPI, together with the reel, its selected frame id and the
 * download type. A failed load calls the adapter's downloadFailed, and a cleared load needs no
 * action.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.j.a.r.l.c_2;
import c.j.a.r.m.b;

import com.telrefen.view.model.Reels;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReelsActivity$ReelsAdapter$downloadMedia$2 extends c_2<Bitmap> {
    public final String type;
    public final ReelsActivity.ReelsAdapter this$0;
    public final Reels $reelsData;
    public final int $logoMaxWidth;

    public ReelsActivity$ReelsAdapter$downloadMedia$2(int i, ReelsActivity.ReelsAdapter reelsAdapter, Reels reels, String str) {
        this.$logoMaxWidth = i;
        this.this$0 = reelsAdapter;
        this.$reelsData = reels;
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
    public void onResourceReady(@NotNull Bitmap relativeSize, @Nullable b<? super Bitmap> transition) {
        // Scale the logo to a height of 190, then shrink it if it is wider than allowed
        Bitmap logoBitmap = Bitmap.createScaledBitmap(relativeSize, (relativeSize.getWidth() * 190) / relativeSize.getHeight(), 190, false);
        // Example: a 400x200 bitmap first becomes 380x190. With a max width of 300 it is redone as
        // 300x150, because 300*190/380 = 150 in integer division.
        if (logoBitmap.getWidth() > this.$logoMaxWidth) {
            logoBitmap = Bitmap.createScaledBitmap(relativeSize, this.$logoMaxWidth, (this.$logoMaxWidth * 190) / logoBitmap.getWidth(), false);
        }
        this.this$0.downloadVideoAPI(this.$reelsData, null, logoBitmap, this.$reelsData.getSelectedFrameId(), this.type);
    }
}

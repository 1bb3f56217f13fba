/*
 * Handles a bitmap load for an image download that carries a logo. The logo captured at
 * construction is resized to a height of 190 and capped at $logoMaxWidth, then merged with the
 * loaded bitmap. The merged image goes through the adapter's downloadImageAPI with the reel, its
 * selected frame id and the download type, and a failed load calls downloadFailed.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.j.a.r.l.c_2;
import c.j.a.r.m.b;

import com.telrefen.view.model.Reels;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReelsActivity$ReelsAdapter$downloadMedia$4$onResourceReady$1 extends c_2<Bitmap> {
    public final String type;
    public final Bitmap $logoBmp;
    public final int $logoMaxWidth;
    public final Reels $reelsData;
    public final ReelsActivity.ReelsAdapter this$0;

    public ReelsActivity$ReelsAdapter$downloadMedia$4$onResourceReady$1(Bitmap bitmap, int i, ReelsActivity.ReelsAdapter reelsAdapter, Reels reels, String str) {
        this.$logoBmp = bitmap;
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
        Bitmap logoBmp = Bitmap.createScaledBitmap(this.$logoBmp, (this.$logoBmp.getWidth() * 190) / this.$logoBmp.getHeight(), 190, false);
        // Both scalings start from the captured $logoBmp, not from the loaded bitmap; for example,
        // a 100x50 logo first becomes 380x190.
        if (logoBmp.getWidth() > this.$logoMaxWidth) {
            logoBmp = Bitmap.createScaledBitmap(this.$logoBmp, this.$logoMaxWidth, (this.$logoMaxWidth * 190) / logoBmp.getWidth(), false);
        }
        ReelsActivity.ReelsAdapter adapter = this.this$0;
        // Here the loaded bitmap fills the first slot, the scaled logo the third, and the second
        // slot is left null.
        adapter.downloadImageAPI(this.$reelsData, adapter.mergeBitmap(relativeSize, null, logoBmp),
                this.$reelsData.getSelectedFrameId(), this.type);
    }
}

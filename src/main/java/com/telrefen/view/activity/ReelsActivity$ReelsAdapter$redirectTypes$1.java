/*
 * Shows a loaded bitmap in the frame image view of the holder captured at construction; a cleared
 * load leaves the view unchanged, and failures use the superclass's handling since none is
 * overridden here.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.j.a.r.l.c_2;
import c.j.a.r.m.b;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReelsActivity$ReelsAdapter$redirectTypes$1 extends c_2<Bitmap> {
    public final ReelsActivity.ReelsAdapter.Holder $holder;

    public ReelsActivity$ReelsAdapter$redirectTypes$1(ReelsActivity.ReelsAdapter.Holder holder) {
        this.$holder = holder;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onResourceReady(@NotNull Bitmap bitmap, @Nullable b<? super Bitmap> transition) {
        this.$holder.getImgFrame().setImageBitmap(bitmap);
    }
}

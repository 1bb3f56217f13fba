/*
 * Holds one collage element: position and size as x_pos, y_pos, width and height text, a
 * background colour string, an image path string, an optional original-image Uri and an optional
 * Drawable. Unlike the collage JSON classes beside it, it is not Serializable. Its Drawable and
 * Uri fields start null, while every string starts empty.
 */
package com.telrefen.view.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollageModel {
    @NotNull
    private String bg_color = "";
    /**
     * Starts null, and the setter keeps the Drawable object that is passed in, not a copy.
     */
    @Nullable
    private Drawable drawable;
    @NotNull
    private String height = "";
    @NotNull
    private String imagePath = "";
    /**
     * Separate from imagePath: one is a Uri and the other a string, and setting one does not
     * update the other.
     */
    @Nullable
    private Uri orgImagePath;
    @NotNull
    private String width = "";
    /**
     * Coordinates are text, so parse them before any layout maths, keeping in mind that they start
     * empty.
     */
    @NotNull
    private String x_pos = "";
    @NotNull
    private String y_pos = "";

    @NotNull
    public final String getBg_color() {
        return this.bg_color;
    }

    @Nullable
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @NotNull
    public final String getImagePath() {
        return this.imagePath;
    }

    @Nullable
    public final Uri getOrgImagePath() {
        return this.orgImagePath;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    @NotNull
    public final String getX_pos() {
        return this.x_pos;
    }

    @NotNull
    public final String getY_pos() {
        return this.y_pos;
    }

    public final void setBg_color(@NotNull final String bg_color) {
        this.bg_color = bg_color;
    }

    public final void setDrawable(@Nullable final Drawable drawable) {
        this.drawable = drawable;
    }

    public final void setHeight(@NotNull final String height) {
        this.height = height;
    }

    public final void setImagePath(@NotNull final String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setOrgImagePath(@Nullable final Uri orgImagePath) {
        this.orgImagePath = orgImagePath;
    }

    public final void setWidth(@NotNull final String width) {
        this.width = width;
    }

    public final void setX_pos(@NotNull final String x_pos) {
        this.x_pos = x_pos;
    }

    public final void setY_pos(@NotNull final String y_pos) {
        this.y_pos = y_pos;
    }
}

/*
 * Carries an image's id, url and message as nullable strings that start empty, plus a list of
 * Frame objects that starts as a new empty list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PremiumImageDataModel {

    private @Nullable String image_id = "";
    private @Nullable String image_url = "";
    private @Nullable String msg = "";
    private @NotNull ArrayList<Frame> frame_data = new ArrayList<>();

    public final @Nullable String getImage_id() {
        return this.image_id;
    }

    public final void setImage_id(@Nullable String image_id) {
        this.image_id = image_id;
    }

    public final @Nullable String getImage_url() {
        return this.image_url;
    }

    public final void setImage_url(@Nullable String image_url) {
        this.image_url = image_url;
    }

    public final @Nullable String getMsg() {
        return this.msg;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * model's frame_data.
     */
    public final @NotNull ArrayList<Frame> getFrame_data() {
        return this.frame_data;
    }

    public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
        this.frame_data = frame_data;
    }
}

/*
 * Holds two nullable image strings, img and image_url, both starting empty; they are independent,
 * so setting one leaves the other unchanged.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class RandomImageModel {

    private @Nullable String img = "";

    private @Nullable String image_url = "";

    public final @Nullable String getImg() {
        return this.img;
    }

    public final void setImg(@Nullable String img) {
        this.img = img;
    }

    public final @Nullable String getImage_url() {
        return this.image_url;
    }

    public final void setImage_url(@Nullable String image_url) {
        this.image_url = image_url;
    }
}

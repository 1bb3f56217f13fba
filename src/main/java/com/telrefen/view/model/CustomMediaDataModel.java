/*
 * Pairs a page-count string with a list of CustomMedia items. Both start non-null, so a fresh
 * instance reads as "" and an empty list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomMediaDataModel {
    @NotNull
    private String total_page = "";
    @NotNull
    private ArrayList<CustomMedia> sticker_image_data = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to it changes this model's contents.
     */
    @NotNull
    public final ArrayList<CustomMedia> getSticker_image_data() {
        return this.sticker_image_data;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setSticker_image_data(@NotNull ArrayList<CustomMedia> sticker_image_data) {
        this.sticker_image_data = sticker_image_data;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }
}

/*
 * Holds details for one digital card: its card id, a URL string, the preview image width and
 * height, and two visit counts. All six are strings that default to empty. The getters and setters
 * store and return values exactly as given.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DigitalCardChangeThemeDataModel {

    @NotNull
    private String dgcard_url = "";

    /**
     * Preview dimensions are text, so code that draws the preview must parse them and handle the
     * empty default.
     */
    @NotNull
    private String preview_img_width = "";

    @NotNull
    private String preview_img_height = "";

    @NotNull
    private String card_id = "";

    /**
     * unique_visit_count and all_visit_count are kept as two separate strings. Nothing here keeps
     * one no larger than the other, or checks that either one is numeric.
     */
    @NotNull
    private String unique_visit_count = "";

    @NotNull
    private String all_visit_count = "";

    @NotNull
    public final String getAll_visit_count() {
        return this.all_visit_count;
    }

    @NotNull
    public final String getCard_id() {
        return this.card_id;
    }

    @NotNull
    public final String getDgcard_url() {
        return this.dgcard_url;
    }

    @NotNull
    public final String getPreview_img_height() {
        return this.preview_img_height;
    }

    @NotNull
    public final String getPreview_img_width() {
        return this.preview_img_width;
    }

    @NotNull
    public final String getUnique_visit_count() {
        return this.unique_visit_count;
    }

    public final void setAll_visit_count(@NotNull String all_visit_count) {
        this.all_visit_count = all_visit_count;
    }

    public final void setCard_id(@NotNull String card_id) {
        this.card_id = card_id;
    }

    public final void setDgcard_url(@NotNull String dgcard_url) {
        this.dgcard_url = dgcard_url;
    }

    public final void setPreview_img_height(@NotNull String preview_img_height) {
        this.preview_img_height = preview_img_height;
    }

    public final void setPreview_img_width(@NotNull String preview_img_width) {
        this.preview_img_width = preview_img_width;
    }

    public final void setUnique_visit_count(@NotNull String unique_visit_count) {
        this.unique_visit_count = unique_visit_count;
    }
}

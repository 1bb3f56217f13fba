/*
 * Describes one theme entry by six String values: an id, a name, a preview image reference, a
 * business category id and the preview's height and width. It is the element type of the list in
 * DigitalCardThemeDataModel. Like that class, it starts every field at "" and takes any value
 * through its setters without validation.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DigitalCardThemeModel {
    @NotNull
    private String id = "";
    @NotNull
    private String theme_name = "";
    @NotNull
    private String theme_preview_img = "";
    @NotNull
    private String business_category_id = "";
    /**
     * Preview height and width are held as Strings, not numbers, so a caller doing arithmetic must
     * parse them first. The "" default is not a number: Integer.parseInt("") throws
     * NumberFormatException.
     */
    @NotNull
    private String theme_preview_height = "";
    @NotNull
    private String theme_preview_width = "";

    @NotNull
    public final String getBusiness_category_id() {
        return this.business_category_id;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getTheme_name() {
        return this.theme_name;
    }

    @NotNull
    public final String getTheme_preview_height() {
        return this.theme_preview_height;
    }

    @NotNull
    public final String getTheme_preview_img() {
        return this.theme_preview_img;
    }

    @NotNull
    public final String getTheme_preview_width() {
        return this.theme_preview_width;
    }

    public final void setBusiness_category_id(@NotNull String business_category_id) {
        this.business_category_id = business_category_id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setTheme_name(@NotNull String theme_name) {
        this.theme_name = theme_name;
    }

    public final void setTheme_preview_height(@NotNull String theme_preview_height) {
        this.theme_preview_height = theme_preview_height;
    }

    public final void setTheme_preview_img(@NotNull String theme_preview_img) {
        this.theme_preview_img = theme_preview_img;
    }

    public final void setTheme_preview_width(@NotNull String theme_preview_width) {
        this.theme_preview_width = theme_preview_width;
    }
}

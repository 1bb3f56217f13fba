/*
 * Describes one template tag: an id, new-flag, name, scale and size id as nullable strings, plus
 * width and height as non-null strings. Every field starts as "". Only the five nullable fields
 * are declared to accept null from their setters.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTemplateTagModel {
    @Nullable
    private String cat_id = "";
    @Nullable
    private String is_new = "";
    @Nullable
    private String cat_name = "";
    @Nullable
    private String scale = "";
    @Nullable
    private String size_id = "";
    /**
     * Dimensions are stored as text. Converting them, for example with
     * Integer.parseInt(getWidth()), fails with NumberFormatException while the "" default is still
     * in place.
     */
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";

    @Nullable
    public final String getCat_id() {
        return this.cat_id;
    }

    @Nullable
    public final String getCat_name() {
        return this.cat_name;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @Nullable
    public final String getScale() {
        return this.scale;
    }

    @Nullable
    public final String getSize_id() {
        return this.size_id;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    /**
     * Uses the accessor pair is_new()/set_new() rather than get/set on the field name. The value
     * is raw text and may be null.
     */
    @Nullable
    public final String is_new() {
        return this.is_new;
    }

    public final void setCat_id(@Nullable String cat_id) {
        this.cat_id = cat_id;
    }

    public final void setCat_name(@Nullable String cat_name) {
        this.cat_name = cat_name;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    public final void setScale(@Nullable String scale) {
        this.scale = scale;
    }

    public final void setSize_id(@Nullable String size_id) {
        this.size_id = size_id;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }

    public final void set_new(@Nullable String is_new) {
        this.is_new = is_new;
    }
}

/*
 * Describes one trending item with fifteen string fields: identifiers, type and favourite flags,
 * names, image and link references, a size, a scale and dimensions. Three of them, available_data,
 * width and height, are marked not-null and the rest are nullable. All start as "" and no setter
 * checks its argument. width, height and scale are text, so any numeric use needs parsing first.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrendingModel {
    @Nullable
    private String id = "";
    @Nullable
    private String is_type = "";
    /**
     * The favourite flag is a string, so callers compare its text rather than test a boolean.
     */
    @Nullable
    private String is_favourite = "";
    @Nullable
    private String banner_image = "";
    /**
     * cat_id and cat_name are independent fields, and nothing here keeps them consistent.
     */
    @Nullable
    private String cat_id = "";
    @Nullable
    private String name = "";
    @Nullable
    private String size_id = "";
    @NotNull
    private String available_data = "";
    /**
     * scale may be null as well as "", unlike width and height.
     */
    @Nullable
    private String scale = "";
    @Nullable
    private String org_img = "";
    /**
     * org_img and thumb_img hold separate references, so setting one leaves the other as it was.
     */
    @Nullable
    private String thumb_img = "";
    @Nullable
    private String url = "";
    @Nullable
    private String cat_name = "";
    /**
     * width and height start as "" and are marked not-null, so any parse of either must handle the
     * empty default.
     */
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";


    @NotNull
    public final String getAvailable_data() {
        return this.available_data;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        this.available_data = available_data;
    }

    @Nullable
    public final String getBanner_image() {
        return this.banner_image;
    }

    public final void setBanner_image(@Nullable String banner_image) {
        this.banner_image = banner_image;
    }

    @Nullable
    public final String getCat_id() {
        return this.cat_id;
    }

    public final void setCat_id(@Nullable String cat_id) {
        this.cat_id = cat_id;
    }

    @Nullable
    public final String getCat_name() {
        return this.cat_name;
    }

    public final void setCat_name(@Nullable String cat_name) {
        this.cat_name = cat_name;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public final String getOrg_img() {
        return this.org_img;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }

    @Nullable
    public final String getScale() {
        return this.scale;
    }

    public final void setScale(@Nullable String scale) {
        this.scale = scale;
    }

    @Nullable
    public final String getSize_id() {
        return this.size_id;
    }

    public final void setSize_id(@Nullable String size_id) {
        this.size_id = size_id;
    }

    @Nullable
    public final String getThumb_img() {
        return this.thumb_img;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }

    /**
     * The getter is is_favourite() and the setter is set_favourite(), not the get/set form used by
     * the other fields.
     */
    @Nullable
    public final String is_favourite() {
        return this.is_favourite;
    }

    public final void set_favourite(@Nullable String is_favourite) {
        this.is_favourite = is_favourite;
    }

    /**
     * The same naming applies here: is_type() reads the is_type field and set_type() writes it.
     */
    @Nullable
    public final String is_type() {
        return this.is_type;
    }

    public final void set_type(@Nullable String is_type) {
        this.is_type = is_type;
    }
}

/*
 * Groups templates under one category: cat_id, cat_name and image_size_id are nullable strings
 * that start empty, and two separate lists, image_data and custom_image_template_data, each hold
 * ReadyTemplateModel entries.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadyTemplateCatModel {

    private @Nullable String cat_id = "";
    private @Nullable String cat_name = "";
    private @Nullable String image_size_id = "";

    /**
     * The two lists are distinct objects from the start, so adding to one never shows in the other
     * unless a caller sets both to the same list.
     */
    private @NotNull ArrayList<ReadyTemplateModel> image_data = new ArrayList<>();
    private @NotNull ArrayList<ReadyTemplateModel> custom_image_template_data = new ArrayList<>();

    public final @Nullable String getCat_id() {
        return this.cat_id;
    }

    public final void setCat_id(@Nullable String cat_id) {
        this.cat_id = cat_id;
    }

    public final @Nullable String getCat_name() {
        return this.cat_name;
    }

    public final void setCat_name(@Nullable String cat_name) {
        this.cat_name = cat_name;
    }

    /**
     * Returns the live list, not a copy; clearing the result empties this category's image_data.
     */
    public final @NotNull ArrayList<ReadyTemplateModel> getImage_data() {
        return this.image_data;
    }

    public final void setImage_data(@NotNull ArrayList<ReadyTemplateModel> image_data) {
        this.image_data = image_data;
    }

    public final @NotNull ArrayList<ReadyTemplateModel> getCustom_image_template_data() {
        return this.custom_image_template_data;
    }

    public final void setCustom_image_template_data(@NotNull ArrayList<ReadyTemplateModel> custom_image_template_data) {
        this.custom_image_template_data = custom_image_template_data;
    }

    public final @Nullable String getImage_size_id() {
        return this.image_size_id;
    }

    /**
     * Stored as given; no method here relates image_size_id to the templates in either list.
     */
    public final void setImage_size_id(@Nullable String image_size_id) {
        this.image_size_id = image_size_id;
    }
}

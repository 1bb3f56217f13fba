/*
 * Describes one template category: an id, name, scale, size id and new-flag as nullable strings,
 * plus the CustomTemplateModel entries that belong to it. The strings start as "" and the list
 * starts empty, so nulls appear only through the setters.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTemplateCatModel {
    @Nullable
    private String cat_id = "";
    @Nullable
    private String cat_name = "";
    @Nullable
    private String scale = "";
    @Nullable
    private String size_id = "";
    @Nullable
    private String is_new = "";
    /**
     * The only non-null field. getCustom_template hands back this same list, so callers that
     * append templates to it change this category.
     */
    @NotNull
    private ArrayList<CustomTemplateModel> custom_template = new ArrayList<>();

    @Nullable
    public final String getCat_id() {
        return this.cat_id;
    }

    @Nullable
    public final String getCat_name() {
        return this.cat_name;
    }

    @NotNull
    public final ArrayList<CustomTemplateModel> getCustom_template() {
        return this.custom_template;
    }

    @Nullable
    public final String getScale() {
        return this.scale;
    }

    @Nullable
    public final String getSize_id() {
        return this.size_id;
    }

    /**
     * Flag text read with is_new() and written with set_new(). A null passed to set_new replaces
     * the "" default, so readers must allow for both null and "".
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

    /**
     * Stores the given list by reference. Lists previously returned by getCustom_template are no
     * longer attached to this category.
     */
    public final void setCustom_template(@NotNull ArrayList<CustomTemplateModel> custom_template) {
        this.custom_template = custom_template;
    }

    public final void setScale(@Nullable String scale) {
        this.scale = scale;
    }

    public final void setSize_id(@Nullable String size_id) {
        this.size_id = size_id;
    }

    public final void set_new(@Nullable String is_new) {
        this.is_new = is_new;
    }
}

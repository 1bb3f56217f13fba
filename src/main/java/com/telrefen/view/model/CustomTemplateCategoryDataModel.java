/*
 * Holds a title, a background image string and a list of CustomImageCategoryModel entries. All
 * three start non-null, as "" and an empty list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomTemplateCategoryDataModel {
    @NotNull
    private String title = "";
    @NotNull
    private String background_img = "";
    @NotNull
    private ArrayList<CustomImageCategoryModel> custom_template_cat = new ArrayList<>();

    @NotNull
    public final String getBackground_img() {
        return this.background_img;
    }

    /**
     * The returned list is the stored one, so edits through it change this model.
     * setCustom_template_cat swaps in a different list without copying it.
     */
    @NotNull
    public final ArrayList<CustomImageCategoryModel> getCustom_template_cat() {
        return this.custom_template_cat;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setBackground_img(@NotNull String background_img) {
        this.background_img = background_img;
    }

    public final void setCustom_template_cat(@NotNull ArrayList<CustomImageCategoryModel> custom_template_cat) {
        this.custom_template_cat = custom_template_cat;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }
}

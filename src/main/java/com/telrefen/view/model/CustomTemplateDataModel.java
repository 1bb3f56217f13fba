/*
 * Bundles frames, a list of templates, one detailed template, subcategories, a page count and a
 * subscribe flag. Every field except is_subscribe is non-null from construction. Getters return
 * the stored objects rather than copies, so edits through them change this instance.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTemplateDataModel {
    @Nullable
    private String is_subscribe = "";
    @NotNull
    private ArrayList<Frame> frame_data = new ArrayList<>();
    @NotNull
    private ArrayList<CustomTemplateModel> custom_template_data = new ArrayList<>();
    /**
     * Starts as a new CustomTemplateModel, so getCustom_template_details returns an object even
     * before any detail is set. A null check therefore cannot tell "unset" from "empty".
     */
    @NotNull
    private CustomTemplateModel custom_template_details = new CustomTemplateModel();
    @NotNull
    private ArrayList<CustomTemplateSubCatModel> sub_cat_data = new ArrayList<>();
    /**
     * Page count stored as text. The "" default makes Integer.parseInt throw
     * NumberFormatException, so parsing code needs a guard.
     */
    @NotNull
    private String total_page = "";

    @NotNull
    public final ArrayList<CustomTemplateModel> getCustom_template_data() {
        return this.custom_template_data;
    }

    @NotNull
    public final CustomTemplateModel getCustom_template_details() {
        return this.custom_template_details;
    }

    @NotNull
    public final ArrayList<Frame> getFrame_data() {
        return this.frame_data;
    }

    @NotNull
    public final ArrayList<CustomTemplateSubCatModel> getSub_cat_data() {
        return this.sub_cat_data;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    /**
     * The only nullable field. It is read through is_subscribe() and written through
     * set_subscribe(), rather than through a get/set pair.
     */
    @Nullable
    public final String is_subscribe() {
        return this.is_subscribe;
    }

    public final void setCustom_template_data(@NotNull ArrayList<CustomTemplateModel> custom_template_data) {
        this.custom_template_data = custom_template_data;
    }

    public final void setCustom_template_details(@NotNull CustomTemplateModel custom_template_details) {
        this.custom_template_details = custom_template_details;
    }

    public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
        this.frame_data = frame_data;
    }

    public final void setSub_cat_data(@NotNull ArrayList<CustomTemplateSubCatModel> sub_cat_data) {
        this.sub_cat_data = sub_cat_data;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    public final void set_subscribe(@Nullable String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }
}

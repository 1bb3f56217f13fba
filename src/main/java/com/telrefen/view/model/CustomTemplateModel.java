/*
 * Describes a single template: ids, content type, image and text counts, image paths, size,
 * language and an esc string. It also holds lists of inner image entries, inner text entries and
 * similar templates. The similar templates are of this same type, so templates nest, and each
 * similar entry carries its own similar_image list. Width, height and the two counts are kept as
 * strings. Getters return the stored objects, so list edits made through them change this
 * instance.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTemplateModel {
    /**
     * The only field without an initializer, so it is null on a new instance until setImg_json is
     * called. Readers must null-check getImg_json.
     */
    @Nullable
    private CollageJson img_json;
    @Nullable
    private String custom_template_id = "";
    @Nullable
    private String cat_id = "";
    @NotNull
    private String cnt_type = "";
    /**
     * These counts are text and are separate from the inner_img_data and inner_text_data lists.
     * Nothing here keeps a count equal to its list's size: for example, setting inner_img_count to
     * "3" leaves inner_img_data empty, with size 0.
     */
    @Nullable
    private String inner_img_count = "";
    @Nullable
    private String inner_text_count = "";
    @Nullable
    private String org_img = "";
    @Nullable
    private String thumb_img = "";
    @Nullable
    private String pre_org_img = "";
    @Nullable
    private String pre_thumb_img = "";
    @Nullable
    private String is_new = "";
    /**
     * Width and height are non-null text starting as "". Code converting them with
     * Integer.parseInt or Float.parseFloat must handle the empty default, which throws
     * NumberFormatException.
     */
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";
    @NotNull
    private String language_name = "";
    @NotNull
    private ArrayList<InnerImageModel> inner_img_data = new ArrayList<>();
    @NotNull
    private ArrayList<InnerTextModel> inner_text_data = new ArrayList<>();
    /**
     * A nested list of the same type. A deep copy or recursive walk must follow each entry's own
     * similar_image list. Nothing here stops a template from being added to its own list, which
     * would make such a walk loop forever.
     */
    @NotNull
    private ArrayList<CustomTemplateModel> similar_image = new ArrayList<>();
    @NotNull
    private String esc = "";

    @Nullable
    public final String getCat_id() {
        return this.cat_id;
    }

    @NotNull
    public final String getCnt_type() {
        return this.cnt_type;
    }

    @Nullable
    public final String getCustom_template_id() {
        return this.custom_template_id;
    }

    @NotNull
    public final String getEsc() {
        return this.esc;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @Nullable
    public final CollageJson getImg_json() {
        return this.img_json;
    }

    @Nullable
    public final String getInner_img_count() {
        return this.inner_img_count;
    }

    /**
     * Returns the stored list, so elements added through it count as this template's inner images.
     * inner_img_count is not updated when that happens.
     */
    @NotNull
    public final ArrayList<InnerImageModel> getInner_img_data() {
        return this.inner_img_data;
    }

    @Nullable
    public final String getInner_text_count() {
        return this.inner_text_count;
    }

    @NotNull
    public final ArrayList<InnerTextModel> getInner_text_data() {
        return this.inner_text_data;
    }

    @NotNull
    public final String getLanguage_name() {
        return this.language_name;
    }

    @Nullable
    public final String getOrg_img() {
        return this.org_img;
    }

    @Nullable
    public final String getPre_org_img() {
        return this.pre_org_img;
    }

    @Nullable
    public final String getPre_thumb_img() {
        return this.pre_thumb_img;
    }

    @NotNull
    public final ArrayList<CustomTemplateModel> getSimilar_image() {
        return this.similar_image;
    }

    @Nullable
    public final String getThumb_img() {
        return this.thumb_img;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    /**
     * Flag read with is_new() and written with set_new(). It is raw text that may be "", null or a
     * set value.
     */
    @Nullable
    public final String is_new() {
        return this.is_new;
    }

    public final void setCat_id(@Nullable String cat_id) {
        this.cat_id = cat_id;
    }

    public final void setCnt_type(@NotNull String cnt_type) {
        this.cnt_type = cnt_type;
    }

    public final void setCustom_template_id(@Nullable String custom_template_id) {
        this.custom_template_id = custom_template_id;
    }

    public final void setEsc(@NotNull String esc) {
        this.esc = esc;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    /**
     * Accepts null, which puts img_json back into its initial unset state.
     */
    public final void setImg_json(@Nullable CollageJson img_json) {
        this.img_json = img_json;
    }

    public final void setInner_img_count(@Nullable String inner_img_count) {
        this.inner_img_count = inner_img_count;
    }

    public final void setInner_img_data(@NotNull ArrayList<InnerImageModel> inner_img_data) {
        this.inner_img_data = inner_img_data;
    }

    public final void setInner_text_count(@Nullable String inner_text_count) {
        this.inner_text_count = inner_text_count;
    }

    public final void setInner_text_data(@NotNull ArrayList<InnerTextModel> inner_text_data) {
        this.inner_text_data = inner_text_data;
    }

    public final void setLanguage_name(@NotNull String language_name) {
        this.language_name = language_name;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }

    public final void setPre_org_img(@Nullable String pre_org_img) {
        this.pre_org_img = pre_org_img;
    }

    public final void setPre_thumb_img(@Nullable String pre_thumb_img) {
        this.pre_thumb_img = pre_thumb_img;
    }

    public final void setSimilar_image(@NotNull ArrayList<CustomTemplateModel> similar_image) {
        this.similar_image = similar_image;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }

    public final void set_new(@Nullable String is_new) {
        this.is_new = is_new;
    }
}

/*
 * Mutable record of one template entry: its id, a category id, a content type, height and width,
 * an image size id, a tag, and two image strings. Every field is a @NotNull String that starts as
 * "", and each setter overwrites it with the given reference and nothing more.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

/**
 * Instances are collected in the list held by VideoTemplateData.
 */
public final class VideoTemplate {
    @NotNull
    private String video_template_id = "";

    @NotNull
    private String category_id = "";

    @NotNull
    private String cnt_type = "";

    /**
     * Height and width are text, not numbers. Integer.parseInt on the "" default throws
     * NumberFormatException, so a caller that does arithmetic must first check for empty input.
     */
    @NotNull
    private String height = "";

    @NotNull
    private String width = "";

    @NotNull
    private String img_size_id = "";

    @NotNull
    private String tag = "";

    /**
     * org_img and thumb_img are separate fields that no code here keeps in step; setting one
     * leaves the other unchanged.
     */
    @NotNull
    private String org_img = "";

    @NotNull
    private String thumb_img = "";

    /**
     * Every field keeps its "" default until a setter runs.
     */
    public VideoTemplate() {
    }

    @NotNull
    public final String getVideo_template_id() {
        return this.video_template_id;
    }

    public final void setVideo_template_id(@NotNull String video_template_id) {
        this.video_template_id = video_template_id;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    public final void setCategory_id(@NotNull String category_id) {
        this.category_id = category_id;
    }

    @NotNull
    public final String getCnt_type() {
        return this.cnt_type;
    }

    public final void setCnt_type(@NotNull String cnt_type) {
        this.cnt_type = cnt_type;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }

    @NotNull
    public final String getImg_size_id() {
        return this.img_size_id;
    }

    public final void setImg_size_id(@NotNull String img_size_id) {
        this.img_size_id = img_size_id;
    }

    @NotNull
    public final String getTag() {
        return this.tag;
    }

    public final void setTag(@NotNull String tag) {
        this.tag = tag;
    }

    @NotNull
    public final String getOrg_img() {
        return this.org_img;
    }

    public final void setOrg_img(@NotNull String org_img) {
        this.org_img = org_img;
    }

    @NotNull
    public final String getThumb_img() {
        return this.thumb_img;
    }

    public final void setThumb_img(@NotNull String thumb_img) {
        this.thumb_img = thumb_img;
    }
}

/*
 * Holds the layout data for one brand kit template: its width and height, original and thumbnail
 * images for both the template and its preview, and text and image placement settings. Every
 * value, numeric ones included, is a String that starts empty, so callers must parse sizes and
 * positions themselves and handle the empty default. No method relates one field to another.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BrandKitTemplate {

    /**
     * Width and height are stored as separate text values; nothing here keeps them consistent with
     * the image dimensions in img_width and img_height.
     */
    @NotNull
    private String template_width = "";

    @NotNull
    private String template_height = "";

    /**
     * Original and thumbnail images are kept as separate fields, so setting one does not fill in
     * the other.
     */
    @NotNull
    private String template_img_org = "";

    @NotNull
    private String template_img_thumb = "";

    @NotNull
    private String preview_img_org = "";

    @NotNull
    private String preview_img_thumb = "";

    /**
     * Text position is split into top and left values, each kept as text; a value set to an empty
     * string looks the same as the unset default.
     */
    @NotNull
    private String text_pos_top = "";

    @NotNull
    private String text_pos_left = "";

    /**
     * Font size, color and alignment are free text; no color format or set of alignment values is
     * enforced here.
     */
    @NotNull
    private String font_size = "";

    @NotNull
    private String font_color = "";

    @NotNull
    private String text_align = "";

    /**
     * Shape and size of the placed image are plain text, with no check of allowed shapes or
     * numeric range.
     */
    @NotNull
    private String img_shape = "";

    @NotNull
    private String img_width = "";

    @NotNull
    private String img_height = "";

    @NotNull
    public final String getFont_color() {
        return this.font_color;
    }

    @NotNull
    public final String getFont_size() {
        return this.font_size;
    }

    @NotNull
    public final String getImg_height() {
        return this.img_height;
    }

    @NotNull
    public final String getImg_shape() {
        return this.img_shape;
    }

    @NotNull
    public final String getImg_width() {
        return this.img_width;
    }

    @NotNull
    public final String getPreview_img_org() {
        return this.preview_img_org;
    }

    @NotNull
    public final String getPreview_img_thumb() {
        return this.preview_img_thumb;
    }

    @NotNull
    public final String getTemplate_height() {
        return this.template_height;
    }

    @NotNull
    public final String getTemplate_img_org() {
        return this.template_img_org;
    }

    @NotNull
    public final String getTemplate_img_thumb() {
        return this.template_img_thumb;
    }

    @NotNull
    public final String getTemplate_width() {
        return this.template_width;
    }

    @NotNull
    public final String getText_align() {
        return this.text_align;
    }

    @NotNull
    public final String getText_pos_left() {
        return this.text_pos_left;
    }

    @NotNull
    public final String getText_pos_top() {
        return this.text_pos_top;
    }

    public final void setFont_color(@NotNull String font_color) {
        this.font_color = font_color;
    }

    public final void setFont_size(@NotNull String font_size) {
        this.font_size = font_size;
    }

    public final void setImg_height(@NotNull String img_height) {
        this.img_height = img_height;
    }

    public final void setImg_shape(@NotNull String img_shape) {
        this.img_shape = img_shape;
    }

    public final void setImg_width(@NotNull String img_width) {
        this.img_width = img_width;
    }

    public final void setPreview_img_org(@NotNull String preview_img_org) {
        this.preview_img_org = preview_img_org;
    }

    public final void setPreview_img_thumb(@NotNull String preview_img_thumb) {
        this.preview_img_thumb = preview_img_thumb;
    }

    public final void setTemplate_height(@NotNull String template_height) {
        this.template_height = template_height;
    }

    public final void setTemplate_img_org(@NotNull String template_img_org) {
        this.template_img_org = template_img_org;
    }

    public final void setTemplate_img_thumb(@NotNull String template_img_thumb) {
        this.template_img_thumb = template_img_thumb;
    }

    public final void setTemplate_width(@NotNull String template_width) {
        this.template_width = template_width;
    }

    public final void setText_align(@NotNull String text_align) {
        this.text_align = text_align;
    }

    public final void setText_pos_left(@NotNull String text_pos_left) {
        this.text_pos_left = text_pos_left;
    }

    public final void setText_pos_top(@NotNull String text_pos_top) {
        this.text_pos_top = text_pos_top;
    }
}

/*
 * Describes one element placed on a footer: which field it shows, its text position, font settings
 * and alignment, and, for images, shape and size. All eleven values are strings that start empty
 * and pass through the getters and setters unchanged. DefaultFrameNew holds a list of these
 * elements.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameElement {

    @NotNull
    private String element_id = "";

    /**
     * Nothing here ties the text fields or the image fields to a particular field_type value. All
     * eleven fields are always present, and any of them may be empty.
     */
    @NotNull
    private String field_type = "";

    @NotNull
    private String field_name = "";

    /**
     * Positions, font size and image dimensions are strings. A consumer must parse them, and
     * decide what to do with the empty default, before using them as numbers.
     */
    @NotNull
    private String text_pos_left = "";

    @NotNull
    private String text_pos_top = "";

    @NotNull
    private String font_size = "";

    /**
     * font_color is stored exactly as given, with no format check.
     */
    @NotNull
    private String font_color = "";

    @NotNull
    private String text_align = "";

    @NotNull
    private String img_shape = "";

    @NotNull
    private String img_width = "";

    @NotNull
    private String img_height = "";

    @NotNull
    public final String getElement_id() {
        return this.element_id;
    }

    @NotNull
    public final String getField_name() {
        return this.field_name;
    }

    @NotNull
    public final String getField_type() {
        return this.field_type;
    }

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

    public final void setElement_id(@NotNull String element_id) {
        this.element_id = element_id;
    }

    public final void setField_name(@NotNull String field_name) {
        this.field_name = field_name;
    }

    public final void setField_type(@NotNull String field_type) {
        this.field_type = field_type;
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

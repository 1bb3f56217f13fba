/*
 * Holds six string values, each stored and returned unchanged by its setter and getter, with no
 * check on content or format.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class InnerTextModel {
    /**
     * Like every field here, font_name starts as "" yet may be set to null, so a getter can return
     * "", null or any string it was given.
     */
    @Nullable
    private String font_name = "";

    public final void setFont_name(@Nullable String font_name) {
        this.font_name = font_name;
    }

    @Nullable
    public final String getFont_name() {
        return this.font_name;
    }

    /**
     * text_size and text_length, like the position values, are kept as text. Converting them to
     * numbers is left to the caller, which must handle an unset empty value.
     */
    @Nullable
    private String text_size = "";

    public final void setText_size(@Nullable String text_size) {
        this.text_size = text_size;
    }

    @Nullable
    public final String getText_size() {
        return this.text_size;
    }

    /**
     * text_color is stored as whatever string was set; no format is enforced here.
     */
    @Nullable
    private String text_color = "";

    public final void setText_color(@Nullable String text_color) {
        this.text_color = text_color;
    }

    @Nullable
    public final String getText_color() {
        return this.text_color;
    }

    @Nullable
    private String text_pos_top = "";

    public final void setText_pos_top(@Nullable String text_pos_top) {
        this.text_pos_top = text_pos_top;
    }

    @Nullable
    public final String getText_pos_top() {
        return this.text_pos_top;
    }

    @Nullable
    private String text_pos_left = "";

    public final void setText_pos_left(@Nullable String text_pos_left) {
        this.text_pos_left = text_pos_left;
    }

    @Nullable
    public final String getText_pos_left() {
        return this.text_pos_left;
    }

    @Nullable
    private String text_length = "";

    public final void setText_length(@Nullable String text_length) {
        this.text_length = text_length;
    }

    @Nullable
    public final String getText_length() {
        return this.text_length;
    }
}

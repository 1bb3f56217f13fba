/*
 * Describes a frame layout: an id, a frame name, text and image counts, a background image and
 * colour, width and height, and a list of CustomElementNewData elements. Every field is declared
 * non-null and starts as "" or an empty list, so a fresh instance has no nulls. Numbers are held
 * as strings and are not checked against each other or against the element list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CustomtemplateDataNewModel {
    @NotNull
    private String id = "";
    @NotNull
    private String frame_name = "";
    /**
     * These counts are kept apart from element_data. Nothing here recomputes them when elements
     * are added, so a count of "2" can sit beside any number of elements.
     */
    @NotNull
    private String text_count = "";
    @NotNull
    private String image_count = "";
    @NotNull
    private String background_image = "";
    /**
     * The colour text is stored as given, with no format check. Parsing it is left to the reader.
     */
    @NotNull
    private String background_color = "";
    @NotNull
    private String width = "";
    /**
     * Width and height are text. With the "" default, Integer.parseInt throws
     * NumberFormatException, so size calculations need a guard.
     */
    @NotNull
    private String height = "";
    @NotNull
    private ArrayList<CustomElementNewData> element_data = new ArrayList<>();

    @NotNull
    public final String getBackground_color() {
        return this.background_color;
    }

    @NotNull
    public final String getBackground_image() {
        return this.background_image;
    }

    /**
     * Returns the stored list, so adding elements through it changes this frame. setElement_data
     * replaces the reference without copying.
     */
    @NotNull
    public final ArrayList<CustomElementNewData> getElement_data() {
        return this.element_data;
    }

    @NotNull
    public final String getFrame_name() {
        return this.frame_name;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getImage_count() {
        return this.image_count;
    }

    @NotNull
    public final String getText_count() {
        return this.text_count;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setBackground_color(@NotNull String background_color) {
        this.background_color = background_color;
    }

    public final void setBackground_image(@NotNull String background_image) {
        this.background_image = background_image;
    }

    public final void setElement_data(@NotNull ArrayList<CustomElementNewData> element_data) {
        this.element_data = element_data;
    }

    public final void setFrame_name(@NotNull String frame_name) {
        this.frame_name = frame_name;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setImage_count(@NotNull String image_count) {
        this.image_count = image_count;
    }

    public final void setText_count(@NotNull String text_count) {
        this.text_count = text_count;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }
}

/*
 * Holds the data for one frame: thirteen non-null strings, one nullable CollageJsonNew and a list
 * of FrameElementModel name/value pairs. Every string starts empty and the list starts with no
 * entries, so a new instance reports empty values until a setter changes them. Only
 * frame_json_offline starts as null. Accessors read and write fields directly, with no parsing,
 * copying or validation.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a member changes it, and instances serialized earlier then fail to deserialize.
 */
public final class Frame implements Serializable {
    /**
     * Starts as null, so callers must check it before use. Java serialization of a Frame succeeds
     * only if this holds null or a serializable object.
     */
    @Nullable
    private CollageJsonNew frame_json_offline;
    @NotNull
    private String frame_id = "";
    @NotNull
    private String logoUrl = "";
    @NotNull
    private String thumb_img = "";
    @NotNull
    private String org_img = "";
    @NotNull
    private String frame_type = "";
    @NotNull
    private String frame_json = "";
    @NotNull
    private String is_selected = "";
    @NotNull
    private String image_size_id = "";
    @NotNull
    private String is_json = "";
    @NotNull
    private String json_file = "";
    @NotNull
    private String font_file = "";
    /**
     * Width and height are kept as text, so callers must parse them before any numeric use, and
     * the empty default does not parse as a number.
     */
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";
    /**
     * Starts as an empty list, so a loop over a new Frame runs zero times instead of failing.
     */
    @NotNull
    private ArrayList<FrameElementModel> frame_element_array = new ArrayList();

    @Nullable
    public final CollageJsonNew getFrame_json_offline() {
        return this.frame_json_offline;
    }

    public final void setFrame_json_offline(@Nullable CollageJsonNew frame_json_offline) {
        this.frame_json_offline = frame_json_offline;
    }

    @NotNull
    public final String getFrame_id() {
        return this.frame_id;
    }

    public final void setFrame_id(@NotNull String frame_id) {
        this.frame_id = frame_id;
    }

    @NotNull
    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final void setLogoUrl(@NotNull String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @NotNull
    public final String getThumb_img() {
        return this.thumb_img;
    }

    public final void setThumb_img(@NotNull String thumb_img) {
        this.thumb_img = thumb_img;
    }

    @NotNull
    public final String getOrg_img() {
        return this.org_img;
    }

    public final void setOrg_img(@NotNull String org_img) {
        this.org_img = org_img;
    }

    @NotNull
    public final String getFrame_type() {
        return this.frame_type;
    }

    public final void setFrame_type(@NotNull String frame_type) {
        this.frame_type = frame_type;
    }

    @NotNull
    public final String getFrame_json() {
        return this.frame_json;
    }

    public final void setFrame_json(@NotNull String frame_json) {
        this.frame_json = frame_json;
    }

    /**
     * Returns the raw string with no boolean conversion, so callers decide how to read values such
     * as the empty default.
     */
    @NotNull
    public final String is_selected() {
        return this.is_selected;
    }

    public final void set_selected(@NotNull String is_selected) {
        this.is_selected = is_selected;
    }

    @NotNull
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    public final void setImage_size_id(@NotNull String image_size_id) {
        this.image_size_id = image_size_id;
    }

    @NotNull
    public final String is_json() {
        return this.is_json;
    }

    public final void set_json(@NotNull String is_json) {
        this.is_json = is_json;
    }

    @NotNull
    public final String getJson_file() {
        return this.json_file;
    }

    public final void setJson_file(@NotNull String json_file) {
        this.json_file = json_file;
    }

    @NotNull
    public final String getFont_file() {
        return this.font_file;
    }

    public final void setFont_file(@NotNull String font_file) {
        this.font_file = font_file;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this Frame
     * directly.
     */
    @NotNull
    public final ArrayList<FrameElementModel> getFrame_element_array() {
        return this.frame_element_array;
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes to that list later also show
     * up here.
     */
    public final void setFrame_element_array(@NotNull ArrayList<FrameElementModel> frame_element_array) {
        this.frame_element_array = frame_element_array;
    }
}

/*
 * Carries one category entry with its display settings: names, ids, type markers, background and
 * main image references, size values and two lists of HomeImageModel entries. Every field is a
 * non-null-annotated string or list that starts empty, so a fresh instance reads as blanks rather
 * than nulls. Getters return the stored objects, and setters replace them by reference without
 * checks. The is_new flag breaks the get/set naming pattern: it is read with is_new() and written
 * with set_new().
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CategoryDataModel {
    @NotNull
    private String available_data = "";
    @NotNull
    private String background_image2 = "";
    @NotNull
    private String background_img = "";
    /**
     * cat_type, data_type, redirect_type and type are separate strings; setting one leaves the
     * others untouched, so callers must pick the right one.
     */
    @NotNull
    private String cat_type = "";
    @NotNull
    private String category_id = "";
    /**
     * Daily and festival images are held in two independent lists; an item added to one does not
     * appear in the other.
     */
    @NotNull
    private ArrayList<HomeImageModel> daily_image = new ArrayList<>();
    @NotNull
    private String data_type = "";
    @NotNull
    private ArrayList<HomeImageModel> festival_image = new ArrayList<>();
    /**
     * Height, width and scale are text, so they must be parsed before any size arithmetic, and the
     * initial empty value is not a number.
     */
    @NotNull
    private String height = "";
    /**
     * id, category_id, image_id, image_size_id and size_id are distinct fields, and no link
     * between them is enforced here.
     */
    @NotNull
    private String id = "";
    @NotNull
    private String image = "";
    @NotNull
    private String image_id = "";
    @NotNull
    private String image_size_id = "";
    /**
     * Stored as text, not as a boolean, and reached through is_new() and set_new() rather than
     * through accessors named after the field.
     */
    @NotNull
    private String is_new = "";
    @NotNull
    private String name = "";
    @NotNull
    private String redirect_type = "";
    @NotNull
    private String scale = "";
    @NotNull
    private String size_id = "";
    @NotNull
    private String type = "";
    @NotNull
    private String width = "";

    @NotNull
    public final String getAvailable_data() {
        return this.available_data;
    }

    @NotNull
    public final String getBackground_image2() {
        return this.background_image2;
    }

    @NotNull
    public final String getBackground_img() {
        return this.background_img;
    }

    @NotNull
    public final String getCat_type() {
        return this.cat_type;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    /**
     * Returns the live list, so callers that add or clear items modify this model directly.
     */
    @NotNull
    public final ArrayList<HomeImageModel> getDaily_image() {
        return this.daily_image;
    }

    @NotNull
    public final String getData_type() {
        return this.data_type;
    }

    @NotNull
    public final ArrayList<HomeImageModel> getFestival_image() {
        return this.festival_image;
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
    public final String getImage() {
        return this.image;
    }

    @NotNull
    public final String getImage_id() {
        return this.image_id;
    }

    @NotNull
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getRedirect_type() {
        return this.redirect_type;
    }

    @NotNull
    public final String getScale() {
        return this.scale;
    }

    @NotNull
    public final String getSize_id() {
        return this.size_id;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    /**
     * Returns the stored text, which stays empty until set_new is called.
     */
    @NotNull
    public final String is_new() {
        return this.is_new;
    }

    public final void setAvailable_data(@NotNull final String available_data) {
        this.available_data = available_data;
    }

    public final void setBackground_image2(@NotNull final String background_image2) {
        this.background_image2 = background_image2;
    }

    public final void setBackground_img(@NotNull final String background_img) {
        this.background_img = background_img;
    }

    public final void setCat_type(@NotNull final String cat_type) {
        this.cat_type = cat_type;
    }

    public final void setCategory_id(@NotNull final String category_id) {
        this.category_id = category_id;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up here.
     */
    public final void setDaily_image(@NotNull final ArrayList<HomeImageModel> daily_image) {
        this.daily_image = daily_image;
    }

    public final void setData_type(@NotNull final String data_type) {
        this.data_type = data_type;
    }

    public final void setFestival_image(@NotNull final ArrayList<HomeImageModel> festival_image) {
        this.festival_image = festival_image;
    }

    public final void setHeight(@NotNull final String height) {
        this.height = height;
    }

    public final void setId(@NotNull final String id) {
        this.id = id;
    }

    public final void setImage(@NotNull final String image) {
        this.image = image;
    }

    public final void setImage_id(@NotNull final String image_id) {
        this.image_id = image_id;
    }

    public final void setImage_size_id(@NotNull final String image_size_id) {
        this.image_size_id = image_size_id;
    }

    public final void setName(@NotNull final String name) {
        this.name = name;
    }

    public final void setRedirect_type(@NotNull final String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public final void setScale(@NotNull final String scale) {
        this.scale = scale;
    }

    public final void setSize_id(@NotNull final String size_id) {
        this.size_id = size_id;
    }

    public final void setType(@NotNull final String type) {
        this.type = type;
    }

    public final void setWidth(@NotNull final String width) {
        this.width = width;
    }

    /**
     * The only writer of is_new; its name drops the is_ prefix of the field.
     */
    public final void set_new(@NotNull final String is_new) {
        this.is_new = is_new;
    }
}

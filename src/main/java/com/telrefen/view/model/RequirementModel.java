/*
 * Describes one suggestion entry through string fields for status, type, keyword, audio, category
 * and image, plus a list of image records. Every string starts as "" and the list starts empty, so
 * a new instance has no null fields until a setter is given null. Each accessor reads or writes
 * only its own field.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class RequirementModel {
    @NotNull
    private String status = "";
    @NotNull
    private String type = "";
    @NotNull
    private String id = "";
    @NotNull
    private String suggestion_keyword = "";
    @NotNull
    private String audio_file = "";
    @NotNull
    private String category_type = "";
    @NotNull
    private String category_name = "";
    /**
     * Category and subcategory ids are independent strings; nothing here checks that the
     * subcategory belongs to the category.
     */
    @NotNull
    private String category_id = "";
    @NotNull
    private String sub_category_id = "";
    /**
     * A single image_id and image_file sit alongside image_array with no link between them, so the
     * single pair may be empty while the list has entries, or the other way round.
     */
    @NotNull
    private String image_id = "";
    @NotNull
    private String image_file = "";
    @NotNull
    private ArrayList<RequirementImageModel> image_array = new ArrayList<>();

    @NotNull
    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(@NotNull String status) {
        this.status = status;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public final void setType(@NotNull String type) {
        this.type = type;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public final String getSuggestion_keyword() {
        return this.suggestion_keyword;
    }

    public final void setSuggestion_keyword(@NotNull String suggestion_keyword) {
        this.suggestion_keyword = suggestion_keyword;
    }

    @NotNull
    public final String getAudio_file() {
        return this.audio_file;
    }

    public final void setAudio_file(@NotNull String audio_file) {
        this.audio_file = audio_file;
    }

    @NotNull
    public final String getCategory_type() {
        return this.category_type;
    }

    public final void setCategory_type(@NotNull String category_type) {
        this.category_type = category_type;
    }

    @NotNull
    public final String getCategory_name() {
        return this.category_name;
    }

    public final void setCategory_name(@NotNull String category_name) {
        this.category_name = category_name;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    public final void setCategory_id(@NotNull String category_id) {
        this.category_id = category_id;
    }

    @NotNull
    public final String getSub_category_id() {
        return this.sub_category_id;
    }

    public final void setSub_category_id(@NotNull String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    @NotNull
    public final String getImage_id() {
        return this.image_id;
    }

    public final void setImage_id(@NotNull String image_id) {
        this.image_id = image_id;
    }

    @NotNull
    public final String getImage_file() {
        return this.image_file;
    }

    public final void setImage_file(@NotNull String image_file) {
        this.image_file = image_file;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this model.
     */
    @NotNull
    public final ArrayList<RequirementImageModel> getImage_array() {
        return this.image_array;
    }

    /**
     * Stores the argument as given, with no copy and no null check of its own.
     */
    public final void setImage_array(@NotNull ArrayList<RequirementImageModel> image_array) {
        this.image_array = image_array;
    }
}

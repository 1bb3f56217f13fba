/*
 * Represents a single brand feed entry with its text, creation time, like state, type, thumbnail,
 * description link and a list of attached BrandFeedMediaModel items. Instances sit inside
 * BrandFeedDataModel's list, and each one holds its own media list. All accessors are plain reads
 * and writes with no cross-field logic.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrandFeedModel {

    @Nullable
    private String id = "";

    @Nullable
    private String title = "";

    @Nullable
    private String desc = "";

    @Nullable
    private String created_at = "";

    /**
     * Kept apart from like_count; setting one does not update the other, so a caller that wants
     * them to agree must set both.
     */
    @Nullable
    private String like = "";

    /**
     * Unlike the other text fields it starts as "0", so a fresh entry holds a count that parses as
     * zero; it is still a String and can be set to null or non-numeric text.
     */
    @Nullable
    private String like_count = "0";

    @Nullable
    private String type = "";

    @Nullable
    private String thumb_img = "";

    @Nullable
    private String description_url = "";

    /**
     * Starts as an empty list, so iterating a fresh entry does nothing instead of failing; the
     * getter and setter share the reference rather than copying it.
     */
    @NotNull
    private ArrayList<BrandFeedMediaModel> media_data = new ArrayList<>();

    @Nullable
    public final String getCreated_at() {
        return this.created_at;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    @Nullable
    public final String getDescription_url() {
        return this.description_url;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getLike() {
        return this.like;
    }

    @Nullable
    public final String getLike_count() {
        return this.like_count;
    }

    @NotNull
    public final ArrayList<BrandFeedMediaModel> getMedia_data() {
        return this.media_data;
    }

    @Nullable
    public final String getThumb_img() {
        return this.thumb_img;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    public final void setCreated_at(@Nullable String created_at) {
        this.created_at = created_at;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final void setDescription_url(@Nullable String description_url) {
        this.description_url = description_url;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setLike(@Nullable String like) {
        this.like = like;
    }

    public final void setLike_count(@Nullable String like_count) {
        this.like_count = like_count;
    }

    public final void setMedia_data(@NotNull ArrayList<BrandFeedMediaModel> media_data) {
        this.media_data = media_data;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }
}

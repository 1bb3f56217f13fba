/*
 * Groups template categories, banner entries, tag entries and collage entries as lists, along with
 * several banner strings and two flag strings. The four lists start empty and every string starts
 * as "", so a fresh instance has no nulls even though the string setters accept null. Getters hand
 * back the stored objects, so changes made through a returned list show up in this model.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTemplateCatDataModel {
    @NotNull
    private ArrayList<CustomTemplateCatModel> custom_template_data = new ArrayList<>();
    @NotNull
    private ArrayList<TrendingModel> banner_data = new ArrayList<>();
    @NotNull
    private ArrayList<CustomTemplateTagModel> custom_template_tag_data = new ArrayList<>();
    /**
     * These nullable strings begin as "", but their setters may store null afterwards. A reader
     * must therefore treat both null and "" as absent.
     */
    @Nullable
    private String custom_video_banner = "";
    @Nullable
    private String custom_video_banner_small = "";
    /**
     * Read through is_custom_video() and written through set_custom_video(), not through a
     * getIs_/setIs_ pair. Code looking for accessors by the full field name will not find them.
     */
    @Nullable
    private String is_custom_video = "";
    @Nullable
    private String custom_ready_template_banner = "";
    /**
     * Same accessor pattern as is_custom_video: read with is_custom_ready_template() and written
     * with set_custom_ready_template().
     */
    @Nullable
    private String is_custom_ready_template = "";
    @Nullable
    private String small_image_to_video_banner = "";
    @Nullable
    private String small_custom_ready_template_banner = "";
    @NotNull
    private ArrayList<CustomCollageListModel> collage_image_data = new ArrayList<>();

    @NotNull
    public final ArrayList<TrendingModel> getBanner_data() {
        return this.banner_data;
    }

    @NotNull
    public final ArrayList<CustomCollageListModel> getCollage_image_data() {
        return this.collage_image_data;
    }

    @Nullable
    public final String getCustom_ready_template_banner() {
        return this.custom_ready_template_banner;
    }

    @NotNull
    public final ArrayList<CustomTemplateCatModel> getCustom_template_data() {
        return this.custom_template_data;
    }

    @NotNull
    public final ArrayList<CustomTemplateTagModel> getCustom_template_tag_data() {
        return this.custom_template_tag_data;
    }

    @Nullable
    public final String getCustom_video_banner() {
        return this.custom_video_banner;
    }

    @Nullable
    public final String getCustom_video_banner_small() {
        return this.custom_video_banner_small;
    }

    @Nullable
    public final String getSmall_custom_ready_template_banner() {
        return this.small_custom_ready_template_banner;
    }

    @Nullable
    public final String getSmall_image_to_video_banner() {
        return this.small_image_to_video_banner;
    }

    /**
     * Returns the raw flag text with no parsing. Comparing it against a value, and allowing for
     * null, is left to the caller.
     */
    @Nullable
    public final String is_custom_ready_template() {
        return this.is_custom_ready_template;
    }

    @Nullable
    public final String is_custom_video() {
        return this.is_custom_video;
    }

    /**
     * Replaces the list reference without copying. A list fetched earlier with getBanner_data
     * still points at the old list, not the new one.
     */
    public final void setBanner_data(@NotNull ArrayList<TrendingModel> banner_data) {
        this.banner_data = banner_data;
    }

    /**
     * The caller's list becomes this model's list, so later edits the caller makes to it also
     * change this model.
     */
    public final void setCollage_image_data(@NotNull ArrayList<CustomCollageListModel> collage_image_data) {
        this.collage_image_data = collage_image_data;
    }

    public final void setCustom_ready_template_banner(@Nullable String custom_ready_template_banner) {
        this.custom_ready_template_banner = custom_ready_template_banner;
    }

    public final void setCustom_template_data(@NotNull ArrayList<CustomTemplateCatModel> custom_template_data) {
        this.custom_template_data = custom_template_data;
    }

    public final void setCustom_template_tag_data(@NotNull ArrayList<CustomTemplateTagModel> custom_template_tag_data) {
        this.custom_template_tag_data = custom_template_tag_data;
    }

    public final void setCustom_video_banner(@Nullable String custom_video_banner) {
        this.custom_video_banner = custom_video_banner;
    }

    public final void setCustom_video_banner_small(@Nullable String custom_video_banner_small) {
        this.custom_video_banner_small = custom_video_banner_small;
    }

    public final void setSmall_custom_ready_template_banner(@Nullable String small_custom_ready_template_banner) {
        this.small_custom_ready_template_banner = small_custom_ready_template_banner;
    }

    public final void setSmall_image_to_video_banner(@Nullable String small_image_to_video_banner) {
        this.small_image_to_video_banner = small_image_to_video_banner;
    }

    public final void set_custom_ready_template(@Nullable String is_custom_ready_template) {
        this.is_custom_ready_template = is_custom_ready_template;
    }

    public final void set_custom_video(@Nullable String is_custom_video) {
        this.is_custom_video = is_custom_video;
    }
}

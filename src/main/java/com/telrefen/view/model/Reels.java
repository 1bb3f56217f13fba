/*
 * Describes one item of a reels listing: identifiers, category fields, file and thumbnail URLs,
 * size strings, is_ flags, the Frame list that applies to the item, and a selectedFrameId string.
 * Every field is either a @NotNull string or a list, each with a getter returning the stored
 * reference and a setter that rejects null through Intrinsics.checkNotNullParameter, so no read
 * ever yields null. Defaults are "" and an empty list, except scale, which starts at "1:1".
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class Reels {
    @NotNull
    private String redirect_type = "";
    @NotNull
    private String category_type = "";
    @NotNull
    private String id = "";
    @NotNull
    private String data_type = "";
    @NotNull
    private String category_id = "";
    @NotNull
    private String cat_name = "";
    @NotNull
    private String category_image = "";
    @NotNull
    private String image_size_id = "";
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";
    @NotNull
    private String file_url = "";
    @NotNull
    private String thumb_img = "";
    @NotNull
    private String language_name = "";
    @NotNull
    private String web_url = "";
    @NotNull
    private String pre_org_img = "";
    @NotNull
    private String pre_thumb_img = "";
    @NotNull
    private String is_new = "";
    @NotNull
    private String available_data = "";
    @NotNull
    private String scale = "1:1";
    @NotNull
    private ArrayList<Frame> frame_data = new ArrayList<>();
    @NotNull
    private String selectedFrameId = "";
    @NotNull
    private String is_frame_req = "";
    @NotNull
    private String content_type = "";
    @NotNull
    private String cnt_type = "";
    @NotNull
    private String is_branding = "";
    @NotNull
    private String file_json_url = "";

    @NotNull
    public final String getAvailable_data() {
        return available_data;
    }

    @NotNull
    public final String getCat_name() {
        return cat_name;
    }

    @NotNull
    public final String getCategory_id() {
        return category_id;
    }

    @NotNull
    public final String getCategory_image() {
        return category_image;
    }

    @NotNull
    public final String getCategory_type() {
        return category_type;
    }

    @NotNull
    public final String getCnt_type() {
        return cnt_type;
    }

    @NotNull
    public final String getContent_type() {
        return content_type;
    }

    @NotNull
    public final String getData_type() {
        return data_type;
    }

    @NotNull
    public final String getFile_json_url() {
        return file_json_url;
    }

    @NotNull
    public final String getFile_url() {
        return file_url;
    }

    @NotNull
    public final ArrayList<Frame> getFrame_data() {
        // Returns the live list, not a copy.
        return frame_data;
    }

    @NotNull
    public final String getHeight() {
        return height;
    }

    @NotNull
    public final String getId() {
        return id;
    }

    @NotNull
    public final String getImage_size_id() {
        return image_size_id;
    }

    @NotNull
    public final String getLanguage_name() {
        return language_name;
    }

    @NotNull
    public final String getPre_org_img() {
        return pre_org_img;
    }

    @NotNull
    public final String getPre_thumb_img() {
        return pre_thumb_img;
    }

    @NotNull
    public final String getRedirect_type() {
        return redirect_type;
    }

    @NotNull
    public final String getScale() {
        return scale;
    }

    @NotNull
    public final String getSelectedFrameId() {
        return selectedFrameId;
    }

    @NotNull
    public final String getThumb_img() {
        return thumb_img;
    }

    @NotNull
    public final String getWeb_url() {
        return web_url;
    }

    @NotNull
    public final String getWidth() {
        return width;
    }

    /**
     * Getters for the is_ fields use the field's name as is_x(), and their setters are named
     * set_x(), so is_branding() pairs with set_branding.
     */
    @NotNull
    public final String is_branding() {
        return is_branding;
    }

    @NotNull
    public final String is_frame_req() {
        return is_frame_req;
    }

    @NotNull
    public final String is_new() {
        return is_new;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        Intrinsics.checkNotNullParameter(available_data, "<set-?>");
        this.available_data = available_data;
    }

    public final void setCat_name(@NotNull String cat_name) {
        Intrinsics.checkNotNullParameter(cat_name, "<set-?>");
        this.cat_name = cat_name;
    }

    public final void setCategory_id(@NotNull String category_id) {
        Intrinsics.checkNotNullParameter(category_id, "<set-?>");
        this.category_id = category_id;
    }

    public final void setCategory_image(@NotNull String category_image) {
        Intrinsics.checkNotNullParameter(category_image, "<set-?>");
        this.category_image = category_image;
    }

    public final void setCategory_type(@NotNull String category_type) {
        Intrinsics.checkNotNullParameter(category_type, "<set-?>");
        this.category_type = category_type;
    }

    public final void setCnt_type(@NotNull String cnt_type) {
        Intrinsics.checkNotNullParameter(cnt_type, "<set-?>");
        this.cnt_type = cnt_type;
    }

    public final void setContent_type(@NotNull String content_type) {
        Intrinsics.checkNotNullParameter(content_type, "<set-?>");
        this.content_type = content_type;
    }

    public final void setData_type(@NotNull String data_type) {
        Intrinsics.checkNotNullParameter(data_type, "<set-?>");
        this.data_type = data_type;
    }

    public final void setFile_json_url(@NotNull String file_json_url) {
        Intrinsics.checkNotNullParameter(file_json_url, "<set-?>");
        this.file_json_url = file_json_url;
    }

    public final void setFile_url(@NotNull String file_url) {
        Intrinsics.checkNotNullParameter(file_url, "<set-?>");
        this.file_url = file_url;
    }

    public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
        // Stores the caller's list itself, so later edits by the caller show up in this item; a
        // null argument throws first and leaves the old list in place.
        Intrinsics.checkNotNullParameter(frame_data, "<set-?>");
        this.frame_data = frame_data;
    }

    public final void setHeight(@NotNull String height) {
        Intrinsics.checkNotNullParameter(height, "<set-?>");
        this.height = height;
    }

    public final void setId(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setImage_size_id(@NotNull String image_size_id) {
        Intrinsics.checkNotNullParameter(image_size_id, "<set-?>");
        this.image_size_id = image_size_id;
    }

    public final void setLanguage_name(@NotNull String language_name) {
        Intrinsics.checkNotNullParameter(language_name, "<set-?>");
        this.language_name = language_name;
    }

    public final void setPre_org_img(@NotNull String pre_org_img) {
        Intrinsics.checkNotNullParameter(pre_org_img, "<set-?>");
        this.pre_org_img = pre_org_img;
    }

    public final void setPre_thumb_img(@NotNull String pre_thumb_img) {
        Intrinsics.checkNotNullParameter(pre_thumb_img, "<set-?>");
        this.pre_thumb_img = pre_thumb_img;
    }

    public final void setRedirect_type(@NotNull String redirect_type) {
        Intrinsics.checkNotNullParameter(redirect_type, "<set-?>");
        this.redirect_type = redirect_type;
    }

    public final void setScale(@NotNull String scale) {
        // Any non-null text is accepted, including "", so the "1:1" default can be replaced by an
        // empty value; nothing checks the format.
        Intrinsics.checkNotNullParameter(scale, "<set-?>");
        this.scale = scale;
    }

    public final void setSelectedFrameId(@NotNull String selectedFrameId) {
        // Only null is rejected; a value naming no frame in frame_data is stored without
        // complaint.
        Intrinsics.checkNotNullParameter(selectedFrameId, "<set-?>");
        this.selectedFrameId = selectedFrameId;
    }

    public final void setThumb_img(@NotNull String thumb_img) {
        Intrinsics.checkNotNullParameter(thumb_img, "<set-?>");
        this.thumb_img = thumb_img;
    }

    public final void setWeb_url(@NotNull String web_url) {
        Intrinsics.checkNotNullParameter(web_url, "<set-?>");
        this.web_url = web_url;
    }

    public final void setWidth(@NotNull String width) {
        Intrinsics.checkNotNullParameter(width, "<set-?>");
        this.width = width;
    }

    public final void set_branding(@NotNull String is_branding) {
        Intrinsics.checkNotNullParameter(is_branding, "<set-?>");
        this.is_branding = is_branding;
    }

    public final void set_frame_req(@NotNull String is_frame_req) {
        Intrinsics.checkNotNullParameter(is_frame_req, "<set-?>");
        this.is_frame_req = is_frame_req;
    }

    /**
     * Rejects null like every other setter in this class.
     */
    public final void set_new(@NotNull String is_new) {
        Intrinsics.checkNotNullParameter(is_new, "<set-?>");
        this.is_new = is_new;
    }
}

/*
 * Holds one item as plain string fields plus a list of further items of the same type, with a
 * getter and setter for each field and no other logic. Nothing is computed or checked. Each setter
 * replaces the stored value and each getter returns it as stored, so a value read back is exactly
 * what was last set, or the initial empty string. The list field makes the type recursive, so an
 * item can carry nested items, each with its own nested list. Instances take no constructor
 * arguments and are filled in field by field after creation.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class HomeImageModel {

    @NotNull
    private String id = "";
    @NotNull
    private String cat_id = "";
    @NotNull
    private String user_type = "";
    @NotNull
    private String type = "";
    @NotNull
    private String cnt_type = "";
    @NotNull
    private String date = "";
    /**
     * is_favourite and is_publish, like is_json, is_branding and is_by_with_coin, are held as
     * strings rather than booleans, so callers compare text and nothing here limits which values
     * are accepted.
     */
    @NotNull
    private String is_favourite = "";
    @NotNull
    private String is_publish = "";
    @NotNull
    private String available_data = "";
    @NotNull
    private String org_img = "";
    @NotNull
    private String thumb_img = "";
    @NotNull
    private String name = "";
    @NotNull
    private String cat_type = "";
    @NotNull
    private String image_size_id = "";
    /**
     * width and height are strings too. A caller that needs numbers must convert them itself and
     * cope with the empty default on an instance where they were never set.
     */
    @NotNull
    private String width = "";
    @NotNull
    private String height = "";
    @NotNull
    private String is_json = "";
    @NotNull
    private String language_name = "";
    @NotNull
    private String file_json_url = "";
    @NotNull
    private String is_branding = "";
    @NotNull
    private String redirect_type = "";
    @NotNull
    private String media_type = "";

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up in this model.
     */
    public final void setSimilar_img(@NotNull ArrayList<HomeImageModel> similar_img) {
        this.similar_img = similar_img;
    }

    /**
     * Returns the stored list, so adding or removing items through the result changes this model's
     * contents directly.
     */
    @NotNull
    public final ArrayList<HomeImageModel> getSimilar_img() {
        return this.similar_img;
    }

    /**
     * Declared after its accessors, which makes no difference: field initializers run during
     * construction wherever they sit, so the list is already a fresh empty ArrayList before any
     * method can be called. Each instance gets its own list.
     */
    @NotNull
    private ArrayList<HomeImageModel> similar_img = new ArrayList();
    /**
     * The coin fields are strings as well, so any arithmetic on them needs parsing by the caller.
     */
    @NotNull
    private String is_by_with_coin = "";
    @NotNull
    private String offer_coin = "";
    @NotNull
    private String org_coin = "";
    @NotNull
    private String video_script = "";

    @NotNull
    public final String getMedia_type() {
        return this.media_type;
    }

    public final void setMedia_type(@NotNull String media_type) {
        this.media_type = media_type;
    }

    @NotNull
    public final String getRedirect_type() {
        return this.redirect_type;
    }

    public final void setRedirect_type(@NotNull String redirect_type) {
        this.redirect_type = redirect_type;
    }

    /**
     * Flag accessors such as this one use is_x and set_x names instead of the getX and setX
     * pattern of the other fields, so code that looks members up by that pattern must use these
     * names explicitly.
     */
    @NotNull
    public final String is_branding() {
        return this.is_branding;
    }

    public final void set_branding(@NotNull String is_branding) {
        this.is_branding = is_branding;
    }

    @NotNull
    public final String getFile_json_url() {
        return this.file_json_url;
    }

    public final void setFile_json_url(@NotNull String file_json_url) {
        this.file_json_url = file_json_url;
    }

    @NotNull
    public final String getLanguage_name() {
        return this.language_name;
    }

    public final void setLanguage_name(@NotNull String language_name) {
        this.language_name = language_name;
    }

    /**
     * As with is_branding, the getter is is_json() and the setter is set_json().
     */
    @NotNull
    public final String is_json() {
        return this.is_json;
    }

    public final void set_json(@NotNull String is_json) {
        this.is_json = is_json;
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

    @NotNull
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    public final void setImage_size_id(@NotNull String image_size_id) {
        this.image_size_id = image_size_id;
    }

    @NotNull
    public final String getCat_type() {
        return this.cat_type;
    }

    public final void setCat_type(@NotNull String cat_type) {
        this.cat_type = cat_type;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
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
    public final String getAvailable_data() {
        return this.available_data;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        this.available_data = available_data;
    }

    @NotNull
    public final String is_publish() {
        return this.is_publish;
    }

    public final void set_publish(@NotNull String is_publish) {
        this.is_publish = is_publish;
    }

    @NotNull
    public final String is_favourite() {
        return this.is_favourite;
    }

    public final void set_favourite(@NotNull String is_favourite) {
        this.is_favourite = is_favourite;
    }

    @NotNull
    public final String getDate() {
        return this.date;
    }

    public final void setDate(@NotNull String date) {
        this.date = date;
    }

    @NotNull
    public final String getCnt_type() {
        return this.cnt_type;
    }

    public final void setCnt_type(@NotNull String cnt_type) {
        this.cnt_type = cnt_type;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public final void setType(@NotNull String type) {
        this.type = type;
    }

    @NotNull
    public final String getUser_type() {
        return this.user_type;
    }

    public final void setUser_type(@NotNull String user_type) {
        this.user_type = user_type;
    }

    @NotNull
    public final String getCat_id() {
        return this.cat_id;
    }

    public final void setCat_id(@NotNull String cat_id) {
        this.cat_id = cat_id;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    /**
     * The setter drops the is_ prefix, so it is set_by_with_coin, not setIs_by_with_coin.
     */
    @NotNull
    public final String is_by_with_coin() {
        return this.is_by_with_coin;
    }

    public final void set_by_with_coin(@NotNull String is_by_with_coin) {
        this.is_by_with_coin = is_by_with_coin;
    }

    @NotNull
    public final String getOffer_coin() {
        return this.offer_coin;
    }

    public final void setOffer_coin(@NotNull String offer_coin) {
        this.offer_coin = offer_coin;
    }

    @NotNull
    public final String getOrg_coin() {
        return this.org_coin;
    }

    public final void setOrg_coin(@NotNull String org_coin) {
        this.org_coin = org_coin;
    }

    @NotNull
    public final String getVideo_script() {
        return this.video_script;
    }

    public final void setVideo_script(@NotNull String video_script) {
        this.video_script = video_script;
    }
}

/*
 * Holds a wide set of settings and flags as text, plus a list of RandomImageModel entries and a
 * RemoveBgConfig; every field is given a value at declaration. Setters for nullable fields store
 * null as given, while the others pass through the Kotlin non-null check and throw on null, so
 * only the nullable getters need a null check. Properties whose names start with is_ use accessors
 * named after the property, such as is_subscribe() to read and set_subscribe() to write. Each
 * instance builds its own list and RemoveBgConfig, so instances share neither.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppVersionDataModel {
    /**
     * Nullable but initialized to empty text, so it reads as null only after a caller passes null
     * to setAndroid_version.
     */
    @Nullable
    private String android_version = "";

    @NotNull
    private String business_id = "";

    @Nullable
    private String business_setup_video = "";

    @Nullable
    private String dark_mode_message = "";

    @Nullable
    private String enjoy_dark_mode = "";

    /**
     * Held as text like the other is_ fields; this class does no parsing or check of its content.
     */
    @NotNull
    private String is_business_setup = "";

    @Nullable
    private String is_social_media_banner = "";

    @Nullable
    private String social_media_pack_banner = "";

    @Nullable
    private String social_media_pack_banner_small = "";

    /**
     * Like the other nullable fields, it starts as empty text rather than null.
     */
    @Nullable
    private String user_id = "";

    @Nullable
    private String userType = "";

    @Nullable
    private String video_url = "";

    @Nullable
    private String video_water_marks = "";

    /**
     * The only text field with a non-empty default: content_tag reads "free" until a setter
     * replaces it.
     */
    @NotNull
    private String content_tag = "free";

    @Nullable
    private String is_convert_logo = "";

    @NotNull
    private String is_logo_from_template = "";

    @NotNull
    private String new_frame_flow = "";

    @NotNull
    private String app_launch_bg_animation = "";

    @NotNull
    private String need_clear_custom_cache = "";

    /**
     * A new list per instance. The getter hands it out directly, so items added through it stay in
     * this object.
     */
    @NotNull
    private ArrayList<RandomImageModel> business_setup_content_image_array = new ArrayList<>();

    @Nullable
    private String is_free_gift_coupon = "";

    @Nullable
    private String is_new_feed = "";

    @Nullable
    private String is_trial_used = "";

    /**
     * Non-null text, guarded by set_sms_share_available.
     */
    @NotNull
    private String is_sms_share_available = "";

    @Nullable
    private String is_lng_pref = "";

    /**
     * One of the is_ fields marked non-null; its setter enforces that.
     */
    @NotNull
    private String is_subscribe = "";

    @NotNull
    private String business_setup_offer_image = "";

    /**
     * Built eagerly so getRemove_bg never returns null, even when no value was ever set.
     */
    @NotNull
    private RemoveBgConfig remove_bg = new RemoveBgConfig();

    @NotNull
    private String ticket_method = "";

    /**
     * May return null, since setAndroid_version stores null without a check.
     */
    @Nullable
    public final String getAndroid_version() {
        return this.android_version;
    }

    @NotNull
    public final String getApp_launch_bg_animation() {
        return this.app_launch_bg_animation;
    }

    @NotNull
    public final String getBusiness_id() {
        return this.business_id;
    }

    /**
     * Returns the live list, not a copy.
     */
    @NotNull
    public final ArrayList<RandomImageModel> getBusiness_setup_content_image_array() {
        return this.business_setup_content_image_array;
    }

    @NotNull
    public final String getBusiness_setup_offer_image() {
        return this.business_setup_offer_image;
    }

    @Nullable
    public final String getBusiness_setup_video() {
        return this.business_setup_video;
    }

    @NotNull
    public final String getContent_tag() {
        return this.content_tag;
    }

    @Nullable
    public final String getDark_mode_message() {
        return this.dark_mode_message;
    }

    @Nullable
    public final String getEnjoy_dark_mode() {
        // Nullable read; returns empty text until set.
        return this.enjoy_dark_mode;
    }

    @NotNull
    public final String getNeed_clear_custom_cache() {
        return this.need_clear_custom_cache;
    }

    @NotNull
    public final String getNew_frame_flow() {
        return this.new_frame_flow;
    }

    /**
     * Returns the stored RemoveBgConfig itself, so changes made on it affect this object.
     */
    @NotNull
    public final RemoveBgConfig getRemove_bg() {
        return this.remove_bg;
    }

    @Nullable
    public final String getSocial_media_pack_banner() {
        return this.social_media_pack_banner;
    }

    @Nullable
    public final String getSocial_media_pack_banner_small() {
        return this.social_media_pack_banner_small;
    }

    @NotNull
    public final String getTicket_method() {
        return this.ticket_method;
    }

    @Nullable
    public final String getUserType() {
        return this.userType;
    }

    @Nullable
    public final String getUser_id() {
        return this.user_id;
    }

    @Nullable
    public final String getVideo_url() {
        return this.video_url;
    }

    @Nullable
    public final String getVideo_water_marks() {
        return this.video_water_marks;
    }

    /**
     * Read accessor for is_convert_logo. It may return null because set_convert_logo does no null
     * check.
     */
    @Nullable
    public final String is_convert_logo() {
        return this.is_convert_logo;
    }

    /**
     * Never null: the field starts empty and set_business_setup rejects null.
     */
    @NotNull
    public final String is_business_setup() {
        return this.is_business_setup;
    }

    @Nullable
    public final String is_free_gift_coupon() {
        return this.is_free_gift_coupon;
    }

    @Nullable
    public final String is_lng_pref() {
        return this.is_lng_pref;
    }

    @NotNull
    public final String is_logo_from_template() {
        return this.is_logo_from_template;
    }

    @Nullable
    public final String is_new_feed() {
        return this.is_new_feed;
    }

    @NotNull
    public final String is_sms_share_available() {
        return this.is_sms_share_available;
    }

    /**
     * May be null once set_social_media_banner has been given null.
     */
    @Nullable
    public final String is_social_media_banner() {
        return this.is_social_media_banner;
    }

    @NotNull
    public final String is_subscribe() {
        return this.is_subscribe;
    }

    @Nullable
    public final String is_trial_used() {
        return this.is_trial_used;
    }

    /**
     * No null check here, matching the nullable field; a null passed in is kept and later returned
     * by getAndroid_version.
     */
    public final void setAndroid_version(@Nullable String android_version) {
        this.android_version = android_version;
    }

    /**
     * Throws on null before writing, so the field keeps its previous value when the call fails.
     */
    public final void setApp_launch_bg_animation(@NotNull String app_launch_bg_animation) {
        Intrinsics.checkNotNullParameter(app_launch_bg_animation, "<set-?>");
        this.app_launch_bg_animation = app_launch_bg_animation;
    }

    public final void setBusiness_id(@NotNull String business_id) {
        Intrinsics.checkNotNullParameter(business_id, "<set-?>");
        this.business_id = business_id;
    }

    /**
     * Swaps in the caller's list itself, so both sides see later changes to it.
     */
    public final void setBusiness_setup_content_image_array(@NotNull ArrayList<RandomImageModel> business_setup_content_image_array) {
        Intrinsics.checkNotNullParameter(business_setup_content_image_array, "<set-?>");
        this.business_setup_content_image_array = business_setup_content_image_array;
    }

    public final void setBusiness_setup_offer_image(@NotNull String business_setup_offer_image) {
        Intrinsics.checkNotNullParameter(business_setup_offer_image, "<set-?>");
        this.business_setup_offer_image = business_setup_offer_image;
    }

    public final void setBusiness_setup_video(@Nullable String business_setup_video) {
        this.business_setup_video = business_setup_video;
    }

    /**
     * Replacing content_tag drops the "free" default for good; nothing here restores it.
     */
    public final void setContent_tag(@NotNull String content_tag) {
        Intrinsics.checkNotNullParameter(content_tag, "<set-?>");
        this.content_tag = content_tag;
    }

    public final void setDark_mode_message(@Nullable String dark_mode_message) {
        this.dark_mode_message = dark_mode_message;
    }

    public final void setEnjoy_dark_mode(@Nullable String enjoy_dark_mode) {
        this.enjoy_dark_mode = enjoy_dark_mode;
    }

    /**
     * Throws on null, so getNeed_clear_custom_cache never returns null.
     */
    public final void setNeed_clear_custom_cache(@NotNull String need_clear_custom_cache) {
        Intrinsics.checkNotNullParameter(need_clear_custom_cache, "<set-?>");
        this.need_clear_custom_cache = need_clear_custom_cache;
    }

    public final void setNew_frame_flow(@NotNull String new_frame_flow) {
        Intrinsics.checkNotNullParameter(new_frame_flow, "<set-?>");
        this.new_frame_flow = new_frame_flow;
    }

    /**
     * Refuses null so that getRemove_bg keeps its non-null promise.
     */
    public final void setRemove_bg(@NotNull RemoveBgConfig remove_bg) {
        Intrinsics.checkNotNullParameter(remove_bg, "<set-?>");
        this.remove_bg = remove_bg;
    }

    public final void setSocial_media_pack_banner(@Nullable String social_media_pack_banner) {
        this.social_media_pack_banner = social_media_pack_banner;
    }

    public final void setSocial_media_pack_banner_small(@Nullable String social_media_pack_banner_small) {
        this.social_media_pack_banner_small = social_media_pack_banner_small;
    }

    /**
     * Same non-null guard as the other non-nullable setters.
     */
    public final void setTicket_method(@NotNull String ticket_method) {
        Intrinsics.checkNotNullParameter(ticket_method, "<set-?>");
        this.ticket_method = ticket_method;
    }

    /**
     * Accepts null; getUserType then returns null.
     */
    public final void setUserType(@Nullable String userType) {
        this.userType = userType;
    }

    public final void setUser_id(@Nullable String user_id) {
        this.user_id = user_id;
    }

    public final void setVideo_url(@Nullable String video_url) {
        this.video_url = video_url;
    }

    public final void setVideo_water_marks(@Nullable String video_water_marks) {
        this.video_water_marks = video_water_marks;
    }

    /**
     * Setter for is_business_setup. The is prefix is dropped from the method name, while the field
     * keeps it.
     */
    public final void set_business_setup(@NotNull String is_business_setup) {
        Intrinsics.checkNotNullParameter(is_business_setup, "<set-?>");
        this.is_business_setup = is_business_setup;
    }

    /**
     * Unlike set_business_setup, this one stores null without complaint.
     */
    public final void set_convert_logo(@Nullable String is_convert_logo) {
        this.is_convert_logo = is_convert_logo;
    }

    public final void set_free_gift_coupon(@Nullable String is_free_gift_coupon) {
        this.is_free_gift_coupon = is_free_gift_coupon;
    }

    public final void set_lng_pref(@Nullable String is_lng_pref) {
        this.is_lng_pref = is_lng_pref;
    }

    public final void set_logo_from_template(@NotNull String is_logo_from_template) {
        Intrinsics.checkNotNullParameter(is_logo_from_template, "<set-?>");
        this.is_logo_from_template = is_logo_from_template;
    }

    /**
     * No null check; a null stored here comes back from is_new_feed().
     */
    public final void set_new_feed(@Nullable String is_new_feed) {
        this.is_new_feed = is_new_feed;
    }

    /**
     * Rejects null, matching the non-null field it writes.
     */
    public final void set_sms_share_available(@NotNull String is_sms_share_available) {
        Intrinsics.checkNotNullParameter(is_sms_share_available, "<set-?>");
        this.is_sms_share_available = is_sms_share_available;
    }

    public final void set_social_media_banner(@Nullable String is_social_media_banner) {
        this.is_social_media_banner = is_social_media_banner;
    }

    /**
     * Null is refused here, so is_subscribe() always returns a string.
     */
    public final void set_subscribe(@NotNull String is_subscribe) {
        Intrinsics.checkNotNullParameter(is_subscribe, "<set-?>");
        this.is_subscribe = is_subscribe;
    }

    /**
     * Null is stored as given; is_trial_used() then returns null.
     */
    public final void set_trial_used(@Nullable String is_trial_used) {
        this.is_trial_used = is_trial_used;
    }
}

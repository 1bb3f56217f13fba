/*
 * Carries a large set of string settings and message texts together with three lists
 * (HomeImageModel, SubCatModel and Frame entries), as a mutable bean with one getter and one
 * setter per field. Every field starts non-null, with strings at "" and lists empty, but there are
 * two nullability groups: @NotNull fields have setters that reject null through
 * Intrinsics.checkNotNullParameter, while @Nullable fields have setters that store null as given.
 * Values stay raw strings, including the page count and the is_ fields, so callers parse or
 * compare them; the class does no checking of content.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendedModel {
    @NotNull
    private String frame_id = "";
    @NotNull
    private String frame_img = "";
    @NotNull
    private String total_page = "";
    @NotNull
    private String is_download = "";
    @NotNull
    private String user_type = "";
    @NotNull
    private String is_subscribe = "";
    @NotNull
    private String is_over_download = "";
    @NotNull
    private String is_visible = "";
    @NotNull
    private String is_vid_download = "";
    @NotNull
    private String is_gif_download = "";
    @NotNull
    private String gif_dl_conf_msg = "";
    @NotNull
    private String gif_dl_limit_exceed_msg = "";
    @NotNull
    private String gif_dl_warning_msg = "";
    @NotNull
    private String is_video_over_download = "";
    @NotNull
    private String is_gif_over_download = "";
    @NotNull
    private String img_dl_conf_msg = "";
    @NotNull
    private String img_dl_limit_exceed_msg = "";
    @NotNull
    private String img_dl_warning_msg = "";
    @NotNull
    private String vid_dl_conf_msg = "";
    @NotNull
    private String vid_dl_limit_exceed_msg = "";
    @NotNull
    private String vid_dl_warning_msg = "";
    @NotNull
    private String is_redr_subscribe = "";
    @NotNull
    private ArrayList<HomeImageModel> basic_image_list = new ArrayList<>();
    @NotNull
    private ArrayList<SubCatModel> sub_cat_data = new ArrayList<>();
    @NotNull
    private ArrayList<Frame> frames = new ArrayList<>();
    @Nullable
    private String video_url = "";
    @Nullable
    private String is_video_merge = "";
    @Nullable
    private String is_load_limit = "";
    @Nullable
    private String is_free_image_upgrade_popup = "";
    @Nullable
    private String is_business_image_suggestion = "";
    @Nullable
    private String is_image_audio_download = "";
    @Nullable
    private String referral_link = "";
    @Nullable
    private String uriPrefix = "";
    @Nullable
    private String media_buy_title = "";
    @NotNull
    private String is_free_user_watermark_show = "";

    /**
     * Returns the live list, not a copy, so changes made through the result show up in this model
     * and in any other holder of the same list.
     */
    @NotNull
    public final ArrayList<HomeImageModel> getBasic_image_list() {
        return basic_image_list;
    }

    @NotNull
    public final String getFrame_id() {
        return frame_id;
    }

    @NotNull
    public final String getFrame_img() {
        return frame_img;
    }

    @NotNull
    public final ArrayList<Frame> getFrames() {
        return frames;
    }

    @NotNull
    public final String getGif_dl_conf_msg() {
        return gif_dl_conf_msg;
    }

    @NotNull
    public final String getGif_dl_limit_exceed_msg() {
        return gif_dl_limit_exceed_msg;
    }

    @NotNull
    public final String getGif_dl_warning_msg() {
        return gif_dl_warning_msg;
    }

    @NotNull
    public final String getImg_dl_conf_msg() {
        return img_dl_conf_msg;
    }

    @NotNull
    public final String getImg_dl_limit_exceed_msg() {
        return img_dl_limit_exceed_msg;
    }

    @NotNull
    public final String getImg_dl_warning_msg() {
        return img_dl_warning_msg;
    }

    @Nullable
    public final String getMedia_buy_title() {
        return media_buy_title;
    }

    /**
     * May return null once setReferral_link(null) has been called, even though the field starts at
     * "".
     */
    @Nullable
    public final String getReferral_link() {
        return referral_link;
    }

    @NotNull
    public final ArrayList<SubCatModel> getSub_cat_data() {
        return sub_cat_data;
    }

    @NotNull
    public final String getTotal_page() {
        return total_page;
    }

    @Nullable
    public final String getUriPrefix() {
        return uriPrefix;
    }

    @NotNull
    public final String getUser_type() {
        return user_type;
    }

    @NotNull
    public final String getVid_dl_conf_msg() {
        return vid_dl_conf_msg;
    }

    @NotNull
    public final String getVid_dl_limit_exceed_msg() {
        return vid_dl_limit_exceed_msg;
    }

    @NotNull
    public final String getVid_dl_warning_msg() {
        return vid_dl_warning_msg;
    }

    @Nullable
    public final String getVideo_url() {
        return video_url;
    }

    /**
     * Getters for the is_ fields keep the field's name as is_x(), while the matching setters drop
     * the "is" and are named set_x(), so is_download() pairs with set_download and not with a
     * setIs_download.
     */
    @Nullable
    public final String is_business_image_suggestion() {
        return is_business_image_suggestion;
    }

    @NotNull
    public final String is_download() {
        return is_download;
    }

    @Nullable
    public final String is_free_image_upgrade_popup() {
        return is_free_image_upgrade_popup;
    }

    @NotNull
    public final String is_free_user_watermark_show() {
        return is_free_user_watermark_show;
    }

    @NotNull
    public final String is_gif_download() {
        return is_gif_download;
    }

    @NotNull
    public final String is_gif_over_download() {
        return is_gif_over_download;
    }

    @Nullable
    public final String is_image_audio_download() {
        return is_image_audio_download;
    }

    /**
     * Returns raw text; any numeric use of this limit requires parsing by the caller, and null is
     * possible after set_load_limit(null).
     */
    @Nullable
    public final String is_load_limit() {
        return is_load_limit;
    }

    @NotNull
    public final String is_over_download() {
        return is_over_download;
    }

    @NotNull
    public final String is_redr_subscribe() {
        return is_redr_subscribe;
    }

    @NotNull
    public final String is_subscribe() {
        return is_subscribe;
    }

    @NotNull
    public final String is_vid_download() {
        return is_vid_download;
    }

    @Nullable
    public final String is_video_merge() {
        return is_video_merge;
    }

    @NotNull
    public final String is_video_over_download() {
        return is_video_over_download;
    }

    @NotNull
    public final String is_visible() {
        return is_visible;
    }

    public final void setBasic_image_list(@NotNull ArrayList<HomeImageModel> basic_image_list) {
        // A null argument throws before the assignment, so the previous list stays in place; a
        // non-null list is stored by reference, and later edits by the caller reach this model.
        Intrinsics.checkNotNullParameter(basic_image_list, "<set-?>");
        this.basic_image_list = basic_image_list;
    }

    public final void setFrame_id(@NotNull String frame_id) {
        Intrinsics.checkNotNullParameter(frame_id, "<set-?>");
        this.frame_id = frame_id;
    }

    public final void setFrame_img(@NotNull String frame_img) {
        Intrinsics.checkNotNullParameter(frame_img, "<set-?>");
        this.frame_img = frame_img;
    }

    /**
     * Stores the given list itself; the frames list and frame_id are set separately, and neither
     * setter updates the other.
     */
    public final void setFrames(@NotNull ArrayList<Frame> frames) {
        Intrinsics.checkNotNullParameter(frames, "<set-?>");
        this.frames = frames;
    }

    public final void setGif_dl_conf_msg(@NotNull String gif_dl_conf_msg) {
        Intrinsics.checkNotNullParameter(gif_dl_conf_msg, "<set-?>");
        this.gif_dl_conf_msg = gif_dl_conf_msg;
    }

    public final void setGif_dl_limit_exceed_msg(@NotNull String gif_dl_limit_exceed_msg) {
        Intrinsics.checkNotNullParameter(gif_dl_limit_exceed_msg, "<set-?>");
        this.gif_dl_limit_exceed_msg = gif_dl_limit_exceed_msg;
    }

    public final void setGif_dl_warning_msg(@NotNull String gif_dl_warning_msg) {
        Intrinsics.checkNotNullParameter(gif_dl_warning_msg, "<set-?>");
        this.gif_dl_warning_msg = gif_dl_warning_msg;
    }

    public final void setImg_dl_conf_msg(@NotNull String img_dl_conf_msg) {
        Intrinsics.checkNotNullParameter(img_dl_conf_msg, "<set-?>");
        this.img_dl_conf_msg = img_dl_conf_msg;
    }

    public final void setImg_dl_limit_exceed_msg(@NotNull String img_dl_limit_exceed_msg) {
        Intrinsics.checkNotNullParameter(img_dl_limit_exceed_msg, "<set-?>");
        this.img_dl_limit_exceed_msg = img_dl_limit_exceed_msg;
    }

    public final void setImg_dl_warning_msg(@NotNull String img_dl_warning_msg) {
        Intrinsics.checkNotNullParameter(img_dl_warning_msg, "<set-?>");
        this.img_dl_warning_msg = img_dl_warning_msg;
    }

    public final void setMedia_buy_title(@Nullable String media_buy_title) {
        this.media_buy_title = media_buy_title;
    }

    public final void setReferral_link(@Nullable String referral_link) {
        this.referral_link = referral_link;
    }

    public final void setSub_cat_data(@NotNull ArrayList<SubCatModel> sub_cat_data) {
        Intrinsics.checkNotNullParameter(sub_cat_data, "<set-?>");
        this.sub_cat_data = sub_cat_data;
    }

    /**
     * Any non-null text is accepted, including "" or non-digits; nothing checks that it parses as
     * a page count.
     */
    public final void setTotal_page(@NotNull String total_page) {
        Intrinsics.checkNotNullParameter(total_page, "<set-?>");
        this.total_page = total_page;
    }

    public final void setUriPrefix(@Nullable String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    public final void setUser_type(@NotNull String user_type) {
        Intrinsics.checkNotNullParameter(user_type, "<set-?>");
        this.user_type = user_type;
    }

    public final void setVid_dl_conf_msg(@NotNull String vid_dl_conf_msg) {
        Intrinsics.checkNotNullParameter(vid_dl_conf_msg, "<set-?>");
        this.vid_dl_conf_msg = vid_dl_conf_msg;
    }

    public final void setVid_dl_limit_exceed_msg(@NotNull String vid_dl_limit_exceed_msg) {
        Intrinsics.checkNotNullParameter(vid_dl_limit_exceed_msg, "<set-?>");
        this.vid_dl_limit_exceed_msg = vid_dl_limit_exceed_msg;
    }

    public final void setVid_dl_warning_msg(@NotNull String vid_dl_warning_msg) {
        Intrinsics.checkNotNullParameter(vid_dl_warning_msg, "<set-?>");
        this.vid_dl_warning_msg = vid_dl_warning_msg;
    }

    public final void setVideo_url(@Nullable String video_url) {
        this.video_url = video_url;
    }

    /**
     * Stores null as given, whereas set_download below throws on null; the difference follows each
     * field's nullability annotation.
     */
    public final void set_business_image_suggestion(@Nullable String is_business_image_suggestion) {
        this.is_business_image_suggestion = is_business_image_suggestion;
    }

    public final void set_download(@NotNull String is_download) {
        Intrinsics.checkNotNullParameter(is_download, "<set-?>");
        this.is_download = is_download;
    }

    public final void set_free_image_upgrade_popup(@Nullable String is_free_image_upgrade_popup) {
        this.is_free_image_upgrade_popup = is_free_image_upgrade_popup;
    }

    public final void set_free_user_watermark_show(@NotNull String is_free_user_watermark_show) {
        Intrinsics.checkNotNullParameter(is_free_user_watermark_show, "<set-?>");
        this.is_free_user_watermark_show = is_free_user_watermark_show;
    }

    public final void set_gif_download(@NotNull String is_gif_download) {
        Intrinsics.checkNotNullParameter(is_gif_download, "<set-?>");
        this.is_gif_download = is_gif_download;
    }

    public final void set_gif_over_download(@NotNull String is_gif_over_download) {
        Intrinsics.checkNotNullParameter(is_gif_over_download, "<set-?>");
        this.is_gif_over_download = is_gif_over_download;
    }

    public final void set_image_audio_download(@Nullable String is_image_audio_download) {
        this.is_image_audio_download = is_image_audio_download;
    }

    /**
     * Accepts null or any text; nothing here parses or bounds the limit value.
     */
    public final void set_load_limit(@Nullable String is_load_limit) {
        this.is_load_limit = is_load_limit;
    }

    public final void set_over_download(@NotNull String is_over_download) {
        Intrinsics.checkNotNullParameter(is_over_download, "<set-?>");
        this.is_over_download = is_over_download;
    }

    public final void set_redr_subscribe(@NotNull String is_redr_subscribe) {
        Intrinsics.checkNotNullParameter(is_redr_subscribe, "<set-?>");
        this.is_redr_subscribe = is_redr_subscribe;
    }

    public final void set_subscribe(@NotNull String is_subscribe) {
        Intrinsics.checkNotNullParameter(is_subscribe, "<set-?>");
        this.is_subscribe = is_subscribe;
    }

    public final void set_vid_download(@NotNull String is_vid_download) {
        Intrinsics.checkNotNullParameter(is_vid_download, "<set-?>");
        this.is_vid_download = is_vid_download;
    }

    public final void set_video_merge(@Nullable String is_video_merge) {
        this.is_video_merge = is_video_merge;
    }

    public final void set_video_over_download(@NotNull String is_video_over_download) {
        Intrinsics.checkNotNullParameter(is_video_over_download, "<set-?>");
        this.is_video_over_download = is_video_over_download;
    }

    public final void set_visible(@NotNull String is_visible) {
        Intrinsics.checkNotNullParameter(is_visible, "<set-?>");
        this.is_visible = is_visible;
    }
}

/*
 * Holds ten String values for one history entry: id, basic_festival_type, video_url, thumb_img,
 * data_type, two cnt_ image fields, two frame_ image fields and is_watermark. Three of them
 * (video_url, thumb_img, data_type) are @NotNull and the other seven are @Nullable. Every field
 * still starts as "", so a getter returns null only after an explicit null was passed to a setter.
 * This is the element type of the daily and festival lists in DownloadsHistoryDataModel.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadsOtherImageHistoryModel {
    @Nullable
    private String id = "";
    @Nullable
    private String basic_festival_type = "";
    @NotNull
    private String video_url = "";
    @NotNull
    private String thumb_img = "";
    @NotNull
    private String data_type = "";
    /**
     * The cnt_ and frame_ fields come in org/thumb pairs. Nothing here keeps a pair consistent, so
     * one half may be set while the other stays "" or null.
     */
    @Nullable
    private String cnt_org_img = "";
    @Nullable
    private String cnt_thumb_img = "";
    @Nullable
    private String frame_org_img = "";
    @Nullable
    private String frame_thumb_img = "";
    @Nullable
    private String is_watermark = "";

    @Nullable
    public final String getBasic_festival_type() {
        return this.basic_festival_type;
    }

    @Nullable
    public final String getCnt_org_img() {
        return this.cnt_org_img;
    }

    @Nullable
    public final String getCnt_thumb_img() {
        return this.cnt_thumb_img;
    }

    @NotNull
    public final String getData_type() {
        return this.data_type;
    }

    @Nullable
    public final String getFrame_org_img() {
        return this.frame_org_img;
    }

    @Nullable
    public final String getFrame_thumb_img() {
        return this.frame_thumb_img;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getThumb_img() {
        return this.thumb_img;
    }

    @NotNull
    public final String getVideo_url() {
        return this.video_url;
    }

    /**
     * The watermark value is a String, not a boolean, so callers compare its text. The getter
     * carries the field's own name and the setter is set_watermark, so a rename must search for
     * both forms.
     */
    @Nullable
    public final String is_watermark() {
        return this.is_watermark;
    }

    public final void setBasic_festival_type(@Nullable String basic_festival_type) {
        this.basic_festival_type = basic_festival_type;
    }

    public final void setCnt_org_img(@Nullable String cnt_org_img) {
        this.cnt_org_img = cnt_org_img;
    }

    public final void setCnt_thumb_img(@Nullable String cnt_thumb_img) {
        this.cnt_thumb_img = cnt_thumb_img;
    }

    public final void setData_type(@NotNull String data_type) {
        this.data_type = data_type;
    }

    public final void setFrame_org_img(@Nullable String frame_org_img) {
        this.frame_org_img = frame_org_img;
    }

    public final void setFrame_thumb_img(@Nullable String frame_thumb_img) {
        this.frame_thumb_img = frame_thumb_img;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setThumb_img(@NotNull String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public final void setVideo_url(@NotNull String video_url) {
        this.video_url = video_url;
    }

    public final void set_watermark(@Nullable String is_watermark) {
        this.is_watermark = is_watermark;
    }
}

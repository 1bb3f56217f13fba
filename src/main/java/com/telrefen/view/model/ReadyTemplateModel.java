/*
 * Describes one template with eight nullable strings: a cnt_type, a custom_image_template_id, two
 * count fields and four image fields (image_preview_org, image_preview_thumb, org_img and
 * thumb_img). All start empty, are stored exactly as passed, and none is computed from another.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ReadyTemplateModel {

    private @Nullable String cnt_type = "";
    private @Nullable String custom_image_template_id = "";
    /**
     * image_count and text_count are Strings, not numbers: a caller wanting arithmetic must parse
     * them and handle values that are not digits, since nothing here checks their content.
     */
    private @Nullable String image_count = "";
    private @Nullable String image_preview_org = "";
    private @Nullable String image_preview_thumb = "";
    private @Nullable String org_img = "";
    private @Nullable String text_count = "";
    private @Nullable String thumb_img = "";

    /**
     * cnt_type is free text; no method here checks it against the two count fields.
     */
    public final @Nullable String getCnt_type() {
        return this.cnt_type;
    }

    public final void setCnt_type(@Nullable String cnt_type) {
        this.cnt_type = cnt_type;
    }

    public final @Nullable String getCustom_image_template_id() {
        return this.custom_image_template_id;
    }

    public final void setCustom_image_template_id(@Nullable String custom_image_template_id) {
        this.custom_image_template_id = custom_image_template_id;
    }

    public final @Nullable String getImage_count() {
        return this.image_count;
    }

    public final void setImage_count(@Nullable String image_count) {
        this.image_count = image_count;
    }

    public final @Nullable String getImage_preview_org() {
        return this.image_preview_org;
    }

    public final void setImage_preview_org(@Nullable String image_preview_org) {
        this.image_preview_org = image_preview_org;
    }

    public final @Nullable String getImage_preview_thumb() {
        return this.image_preview_thumb;
    }

    public final void setImage_preview_thumb(@Nullable String image_preview_thumb) {
        this.image_preview_thumb = image_preview_thumb;
    }

    /**
     * org_img and thumb_img are kept apart from the two image_preview_ fields; setting one of the
     * four changes only that field.
     */
    public final @Nullable String getOrg_img() {
        return this.org_img;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }

    public final @Nullable String getText_count() {
        return this.text_count;
    }

    public final void setText_count(@Nullable String text_count) {
        this.text_count = text_count;
    }

    public final @Nullable String getThumb_img() {
        return this.thumb_img;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }
}

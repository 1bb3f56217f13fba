/*
 * Describes one image entry: its id, a category id, a type, an image string and a frame id and
 * frame image. Every field is a nullable String that starts as "", and each setter stores the
 * given value without checks.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class WelcomeKitModel {

    @Nullable
    private String image_id = "";

    @Nullable
    private String cat_id = "";

    /**
     * The type is plain text; no code here limits it to a fixed set of values.
     */
    @Nullable
    private String type = "";

    @Nullable
    private String org_img = "";

    /**
     * These two frame fields repeat the ones on WelcomeKitFrameModel but are stored separately, so
     * updating a frame entry does not update this copy.
     */
    @Nullable
    private String frame_id = "";

    @Nullable
    private String frame_img = "";

    public WelcomeKitModel() {
    }

    @Nullable
    public final String getImage_id() {
        return image_id;
    }

    public final void setImage_id(@Nullable String image_id) {
        this.image_id = image_id;
    }

    @Nullable
    public final String getCat_id() {
        return cat_id;
    }

    public final void setCat_id(@Nullable String cat_id) {
        this.cat_id = cat_id;
    }

    @Nullable
    public final String getType() {
        return type;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    @Nullable
    public final String getOrg_img() {
        return org_img;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }


    @Nullable
    public final String getFrame_id() {
        return frame_id;
    }

    public final void setFrame_id(@Nullable String frame_id) {
        this.frame_id = frame_id;
    }

    @Nullable
    public final String getFrame_img() {
        return frame_img;
    }

    public final void setFrame_img(@Nullable String frame_img) {
        this.frame_img = frame_img;
    }
}

/*
 * Describes one frame with an id, a type and two image references, a thumbnail and an original,
 * all held as strings. Each field starts as "" and is marked not-null, but the setters store
 * whatever is passed.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class TrashFrameModel {

    @NotNull
    private String frame_id = "";

    @NotNull
    private String frame_type = "";

    /**
     * thumb_img and org_img are set separately, and updating one does not touch the other.
     */
    @NotNull
    private String thumb_img = "";

    @NotNull
    private String org_img = "";

    @NotNull
    public final String getFrame_id() {
        return this.frame_id;
    }

    public final void setFrame_id(@NotNull String frame_id) {
        this.frame_id = frame_id;
    }

    @NotNull
    public final String getFrame_type() {
        return this.frame_type;
    }

    public final void setFrame_type(@NotNull String frame_type) {
        this.frame_type = frame_type;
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
}

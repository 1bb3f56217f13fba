/*
 * Pairs a thumbnail and a full-size image reference with an id, three not-null strings that start
 * empty. An unset image therefore reads as "" rather than null, so checks should use isEmpty().
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class RequirementImageModel {
    @NotNull
    private String thumb_img = "";
    @NotNull
    private String org_img = "";
    @NotNull
    private String id = "";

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
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }
}

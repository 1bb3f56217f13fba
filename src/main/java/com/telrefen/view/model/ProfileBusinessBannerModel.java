/*
 * Holds one banner's id and banner_image strings, both starting empty; the setters store whatever
 * string is passed, including an empty one, without checking it.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessBannerModel {

    @NotNull
    private String id = "";

    @NotNull
    private String banner_image = "";

    @NotNull
    public final String getBanner_image() {
        return this.banner_image;
    }

    public final void setBanner_image(@NotNull String banner_image) {
        this.banner_image = banner_image;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }
}

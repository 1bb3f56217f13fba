package com.telrefen.view.model;

import e0.z.c.l;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable. id, preview_image and theme_name all start as empty strings, so an empty id on an
 * instance means no id was ever set.
 */
public final class EprofileTheme implements Serializable {
    @NotNull
    private String id = "";
    @NotNull
    private String preview_image = "";
    @NotNull
    private String theme_name = "";

    @NotNull
    public final String getId() {
        return id;
    }

    @NotNull
    public final String getPreview_image() {
        return preview_image;
    }

    @NotNull
    public final String getTheme_name() {
        return theme_name;
    }

    public final void setId(@NotNull String id) {
        l.f(id, "<set-?>");
        this.id = id;
    }

    public final void setPreview_image(@NotNull String preview_image) {
        l.f(preview_image, "<set-?>");
        this.preview_image = preview_image;
    }

    public final void setTheme_name(@NotNull String theme_name) {
        l.f(theme_name, "<set-?>");
        this.theme_name = theme_name;
    }
}

/*
 * A serializable record of a theme's id, preview image and name. All three are strings that start
 * empty and cannot be set to null, because each setter throws on null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class EprofileTheme implements Serializable {
    /**
     * Starts as "" rather than null, so an unset theme is found by an emptiness check, and any two
     * unset themes share the same id value.
     */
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
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setPreview_image(@NotNull String preview_image) {
        Intrinsics.checkNotNullParameter(preview_image, "<set-?>");
        this.preview_image = preview_image;
    }

    public final void setTheme_name(@NotNull String theme_name) {
        Intrinsics.checkNotNullParameter(theme_name, "<set-?>");
        this.theme_name = theme_name;
    }
}

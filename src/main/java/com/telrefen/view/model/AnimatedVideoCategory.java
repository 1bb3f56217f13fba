/*
 * Holds one category's id, name and image reference as three text fields. They start empty and can
 * only be replaced with non-null strings through the guarded setters. Unlike AnimatedVideo, the
 * class does not implement Serializable.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AnimatedVideoCategory {
    @NotNull
    private String category_id;

    @NotNull
    private String category_image;

    @NotNull
    private String category_name;

    /**
     * Empty defaults mean a freshly built category reads as blank text instead of null.
     */
    public AnimatedVideoCategory() {
        this.category_id = "";
        this.category_name = "";
        this.category_image = "";
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    @NotNull
    public final String getCategory_image() {
        return this.category_image;
    }

    @NotNull
    public final String getCategory_name() {
        return this.category_name;
    }

    /**
     * Throws before assignment when given null, so the old id survives a failed call.
     */
    public final void setCategory_id(@NotNull String category_id) {
        Intrinsics.checkNotNullParameter(category_id, "<set-?>");
        this.category_id = category_id;
    }

    public final void setCategory_image(@NotNull String category_image) {
        Intrinsics.checkNotNullParameter(category_image, "<set-?>");
        this.category_image = category_image;
    }

    public final void setCategory_name(@NotNull String category_name) {
        Intrinsics.checkNotNullParameter(category_name, "<set-?>");
        this.category_name = category_name;
    }
}

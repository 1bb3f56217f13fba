/*
 * Holds one suggested frame as five Nullable strings: an id, an image, a selection flag, a default
 * flag and an image size id. Each starts empty but can hold null once a setter receives it.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class DefaultFrameSuggestionModel {

    @Nullable
    private String frame_id = "";

    @Nullable
    private String image = "";

    /**
     * is_selected and is_default are text flags, not booleans. Their accessors are is_selected()
     * and is_default(), and their setters are set_selected and set_default.
     */
    @Nullable
    private String is_selected = "";

    @Nullable
    private String is_default = "";

    @Nullable
    private String image_size_id = "";

    @Nullable
    public final String getFrame_id() {
        return this.frame_id;
    }

    @Nullable
    public final String getImage() {
        return this.image;
    }

    @Nullable
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    @Nullable
    public final String is_default() {
        return this.is_default;
    }

    @Nullable
    public final String is_selected() {
        return this.is_selected;
    }

    /**
     * Setters accept null and store it unchanged, so the matching getter then returns null.
     */
    public final void setFrame_id(@Nullable String frame_id) {
        this.frame_id = frame_id;
    }

    public final void setImage(@Nullable String image) {
        this.image = image;
    }

    public final void setImage_size_id(@Nullable String image_size_id) {
        this.image_size_id = image_size_id;
    }

    public final void set_default(@Nullable String is_default) {
        this.is_default = is_default;
    }

    public final void set_selected(@Nullable String is_selected) {
        this.is_selected = is_selected;
    }
}

/*
 * Holds three nullable strings that start empty and are exposed through plain getters and setters
 * with no validation.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class FontModel {
    /**
     * A fresh instance returns an empty string, yet every setter accepts null, so readers must
     * handle both null and empty as possible values.
     */
    @Nullable
    private String id = "";
    @Nullable
    private String font_name = "";
    @Nullable
    private String font_file = "";

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getFont_name() {
        return this.font_name;
    }

    public final void setFont_name(@Nullable String font_name) {
        this.font_name = font_name;
    }

    @Nullable
    public final String getFont_file() {
        return this.font_file;
    }

    public final void setFont_file(@Nullable String font_file) {
        this.font_file = font_file;
    }
}

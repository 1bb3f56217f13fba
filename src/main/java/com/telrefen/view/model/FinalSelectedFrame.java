/*
 * Holds two mutable strings, an id and a text value, each starting as an empty string and read or
 * replaced through plain getters and setters with no parsing or checks.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class FinalSelectedFrame {
    @NotNull
    private String frame_id = "";
    @NotNull
    private String frame_json = "";

    @NotNull
    public final String getFrame_id() {
        return this.frame_id;
    }

    public final void setFrame_id(@NotNull String frame_id) {
        this.frame_id = frame_id;
    }

    @NotNull
    public final String getFrame_json() {
        return this.frame_json;
    }

    /**
     * Stores the string exactly as given and never interprets its content.
     */
    public final void setFrame_json(@NotNull String frame_json) {
        this.frame_json = frame_json;
    }
}

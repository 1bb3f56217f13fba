/*
 * Holds an id and an image string for one border, each starting as the empty string.
 * DefaultFrameNew keeps a list of these objects in its border_data field.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameBorder {

    @NotNull
    private String border_id = "";

    @NotNull
    private String border_img = "";

    @NotNull
    public final String getBorder_id() {
        return this.border_id;
    }

    @NotNull
    public final String getBorder_img() {
        return this.border_img;
    }

    public final void setBorder_id(@NotNull String border_id) {
        this.border_id = border_id;
    }

    public final void setBorder_img(@NotNull String border_img) {
        this.border_img = border_img;
    }
}

/*
 * Holds an id and an image string for one frame. Both start as the empty string and pass through
 * getters and setters that neither copy nor validate them.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrame {

    @NotNull
    private String def_frame_id = "";

    @NotNull
    private String image = "";

    @NotNull
    public final String getDef_frame_id() {
        return this.def_frame_id;
    }

    @NotNull
    public final String getImage() {
        return this.image;
    }

    public final void setDef_frame_id(@NotNull String def_frame_id) {
        this.def_frame_id = def_frame_id;
    }

    public final void setImage(@NotNull String image) {
        this.image = image;
    }
}

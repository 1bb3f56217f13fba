/*
 * Holds one frame's id and image string, each starting as "" and open to null through its setter.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class WelcomeKitFrameModel {

    /**
     * The same pair of names appears on WelcomeKitModel; nothing here links a frame to an image by
     * this id.
     */
    @Nullable
    private String frame_id = "";

    @Nullable
    private String frame_img = "";

    public WelcomeKitFrameModel() {
    }

    @Nullable
    public final String getFrame_id() {
        return frame_id;
    }

    public final void setFrame_id(@Nullable String frame_id) {
        this.frame_id = frame_id;
    }

    @Nullable
    public final String getFrame_img() {
        return frame_img;
    }

    public final void setFrame_img(@Nullable String frame_img) {
        this.frame_img = frame_img;
    }
}

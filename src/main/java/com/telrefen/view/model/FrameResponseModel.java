/*
 * Holds three final strings that have getters only. The only constructor sets each one to an empty
 * string, so through ordinary Java calls every getter returns empty.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class FrameResponseModel {
    @NotNull
    private final String business_id;
    @NotNull
    private final String frame_img;
    @NotNull
    private final String is_active_welcome_kit;

    public FrameResponseModel() {
        this.business_id = "";
        this.frame_img = "";
        this.is_active_welcome_kit = "";
    }

    @NotNull
    public final String getBusiness_id() {
        return this.business_id;
    }

    @NotNull
    public final String getFrame_img() {
        return this.frame_img;
    }

    /**
     * Unlike the other two accessors, this one lacks the get prefix, but it returns the stored
     * string unchanged.
     */
    @NotNull
    public final String is_active_welcome_kit() {
        return this.is_active_welcome_kit;
    }
}

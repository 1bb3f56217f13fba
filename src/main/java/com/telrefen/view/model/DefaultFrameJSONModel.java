/*
 * Holds one frame entry as four strings: an id, a preview image, a frame_json text and a selection
 * flag. Each starts empty.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameJSONModel {

    @NotNull
    private String id = "";

    @NotNull
    private String preview_img = "";

    /**
     * frame_json is kept as raw text that this class never parses. Any structure inside it must be
     * read by whoever uses the value.
     */
    @NotNull
    private String frame_json = "";

    @NotNull
    private String is_selected = "";

    @NotNull
    public final String getFrame_json() {
        return this.frame_json;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getPreview_img() {
        return this.preview_img;
    }

    /**
     * The selection flag is a string, not a boolean, so callers compare its text rather than test
     * it directly.
     */
    @NotNull
    public final String is_selected() {
        return this.is_selected;
    }

    public final void setFrame_json(@NotNull String frame_json) {
        this.frame_json = frame_json;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setPreview_img(@NotNull String preview_img) {
        this.preview_img = preview_img;
    }

    public final void set_selected(@NotNull String is_selected) {
        this.is_selected = is_selected;
    }
}

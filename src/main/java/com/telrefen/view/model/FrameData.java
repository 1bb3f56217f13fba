/*
 * Holds a list of Frame objects and six strings: five nullable video_ strings that start empty,
 * and a non-null total_page kept as text. Fields are read and replaced directly, with no copying
 * or checks, so callers share the stored list.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so changing this class's members changes the computed id and
 * breaks reading back instances serialized before the change.
 */
public final class FrameData implements Serializable {
    /**
     * Starts empty. Serializing a FrameData also serializes each Frame in this list, and that
     * works because Frame implements Serializable.
     */
    @NotNull
    private ArrayList<Frame> frame_data = new ArrayList();
    /**
     * The five video_ strings start empty, but their setters accept null, so readers must handle
     * both cases.
     */
    @Nullable
    private String video_create_your_own = "";
    @Nullable
    private String video_ready_to_edit_template = "";
    @Nullable
    private String video_grid_collage = "";
    @Nullable
    private String video_create_custom_video = "";
    @Nullable
    private String video_image_to_video = "";
    /**
     * Kept as a string, so callers that need a page number must parse it, and the empty default
     * does not parse.
     */
    @NotNull
    private String total_page = "";

    /**
     * Returns the live list, so entries a caller adds land in this object.
     */
    @NotNull
    public final ArrayList<Frame> getFrame_data() {
        return this.frame_data;
    }

    public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
        this.frame_data = frame_data;
    }

    @Nullable
    public final String getVideo_create_your_own() {
        return this.video_create_your_own;
    }

    public final void setVideo_create_your_own(@Nullable String video_create_your_own) {
        this.video_create_your_own = video_create_your_own;
    }

    @Nullable
    public final String getVideo_ready_to_edit_template() {
        return this.video_ready_to_edit_template;
    }

    public final void setVideo_ready_to_edit_template(@Nullable String video_ready_to_edit_template) {
        this.video_ready_to_edit_template = video_ready_to_edit_template;
    }

    @Nullable
    public final String getVideo_grid_collage() {
        return this.video_grid_collage;
    }

    public final void setVideo_grid_collage(@Nullable String video_grid_collage) {
        this.video_grid_collage = video_grid_collage;
    }

    @Nullable
    public final String getVideo_create_custom_video() {
        return this.video_create_custom_video;
    }

    public final void setVideo_create_custom_video(@Nullable String video_create_custom_video) {
        this.video_create_custom_video = video_create_custom_video;
    }

    @Nullable
    public final String getVideo_image_to_video() {
        return this.video_image_to_video;
    }

    public final void setVideo_image_to_video(@Nullable String video_image_to_video) {
        this.video_image_to_video = video_image_to_video;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }
}

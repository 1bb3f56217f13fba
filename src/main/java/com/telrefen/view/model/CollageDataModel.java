/*
 * Groups what a collage needs: two CollageImageDataModel holders, one for collage image details
 * and one for image data, and a list of Frame entries. Each field starts as its own fresh object,
 * so by default the two holders are different instances and none of the fields reads null.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CollageDataModel {
    @NotNull
    private CollageImageDataModel collage_image_details = new CollageImageDataModel();
    @NotNull
    private ArrayList<Frame> frame_data = new ArrayList<>();
    @NotNull
    private CollageImageDataModel image_data = new CollageImageDataModel();

    @NotNull
    public final CollageImageDataModel getCollage_image_details() {
        return this.collage_image_details;
    }

    @NotNull
    public final ArrayList<Frame> getFrame_data() {
        return this.frame_data;
    }

    @NotNull
    public final CollageImageDataModel getImage_data() {
        return this.image_data;
    }

    /**
     * Stores the given holder by reference; passing the same object to both setters makes the two
     * fields share it.
     */
    public final void setCollage_image_details(@NotNull final CollageImageDataModel collage_image_details) {
        this.collage_image_details = collage_image_details;
    }

    public final void setFrame_data(@NotNull final ArrayList<Frame> frame_data) {
        this.frame_data = frame_data;
    }

    public final void setImage_data(@NotNull final CollageImageDataModel image_data) {
        this.image_data = image_data;
    }
}

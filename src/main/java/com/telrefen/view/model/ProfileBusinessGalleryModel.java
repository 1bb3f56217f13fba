/*
 * Holds one gallery entry's id and gallery_image strings, both starting empty; each setter changes
 * only its own field and stores the value without any check.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessGalleryModel {

    @NotNull
    private String gallery_image = "";

    @NotNull
    private String id = "";

    @NotNull
    public final String getGallery_image() {
        return this.gallery_image;
    }

    public final void setGallery_image(@NotNull String gallery_image) {
        this.gallery_image = gallery_image;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }
}

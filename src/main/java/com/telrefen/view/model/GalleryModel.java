/*
 * Holds one nullable path string that starts empty and is read or replaced directly.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class GalleryModel {
    @Nullable
    private String imagePath = "";

    @Nullable
    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(@Nullable String imagePath) {
        this.imagePath = imagePath;
    }
}

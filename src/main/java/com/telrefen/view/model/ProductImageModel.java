/*
 * Pairs a flag string with an image path; both start empty, may be null, and are stored and
 * returned exactly as given, with no checks between them.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ProductImageModel {

    private @Nullable String flag = "";
    private @Nullable String imagePath = "";

    public final @Nullable String getFlag() {
        return flag;
    }

    public final void setFlag(@Nullable String flag) {
        this.flag = flag;
    }

    public final @Nullable String getImagePath() {
        return imagePath;
    }

    public final void setImagePath(@Nullable String imagePath) {
        this.imagePath = imagePath;
    }
}

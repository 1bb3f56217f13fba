/*
 * Pairs a type string with an image URL for one business card; both start empty, and the setters
 * store values without checking them.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BusinessCardModel {

    @NotNull
    private String type = "";

    @NotNull
    private String imageUrl = "";

    @NotNull
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public final void setImageUrl(@NotNull String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setType(@NotNull String type) {
        this.type = type;
    }
}

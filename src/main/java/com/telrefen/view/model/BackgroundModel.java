/*
 * Holds four string attributes of a background entry, each with a plain getter and setter and no
 * validation or derived state. Every field starts as an empty string, but the setters accept null,
 * so a getter returns null only after null has been set.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class BackgroundModel {

    @Nullable
    private String id = "";

    @Nullable
    private String name = "";

    @Nullable
    private String image = "";

    @Nullable
    private String type = "";

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getImage() {
        return this.image;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setImage(@Nullable String image) {
        this.image = image;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }
}

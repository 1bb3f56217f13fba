/*
 * Represents a collage canvas description: a background string, an optional background
 * ElementModel, a list of ElementModel objects and a version string. Only backgroundImage starts
 * null; the other fields start empty.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollageJson implements Serializable {
    /**
     * Left null by default, so readers must check getBackgroundImage before using it.
     */
    @Nullable
    private ElementModel backgroundImage;
    @NotNull
    private String background = "";
    /**
     * Java serialization of this class also serializes each ElementModel here and in
     * backgroundImage, which fails unless ElementModel is serializable.
     */
    @NotNull
    private ArrayList<ElementModel> objects = new ArrayList<>();
    @Nullable
    private String version = "";

    @NotNull
    public final String getBackground() {
        return this.background;
    }

    @Nullable
    public final ElementModel getBackgroundImage() {
        return this.backgroundImage;
    }

    @NotNull
    public final ArrayList<ElementModel> getObjects() {
        return this.objects;
    }

    @Nullable
    public final String getVersion() {
        return this.version;
    }

    public final void setBackground(@NotNull final String background) {
        this.background = background;
    }

    public final void setBackgroundImage(@Nullable final ElementModel backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public final void setObjects(@NotNull final ArrayList<ElementModel> objects) {
        this.objects = objects;
    }

    public final void setVersion(@Nullable final String version) {
        this.version = version;
    }
}

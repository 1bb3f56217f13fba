/*
 * Has the same shape as CollageJson, but uses a CollageImageBackground for the background image
 * and ElementModelFrame items in its object list. The background image starts null, while
 * background, objects and version start empty.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollageJsonNew implements Serializable {
    /**
     * Null until set, so check it before reading its src.
     */
    @Nullable
    private CollageImageBackground backgroundImage;
    @NotNull
    private String background = "";
    /**
     * Serializing this class also serializes each ElementModelFrame in this list, which requires
     * that type to be serializable.
     */
    @NotNull
    private ArrayList<ElementModelFrame> objects = new ArrayList<>();
    @Nullable
    private String version = "";

    @NotNull
    public final String getBackground() {
        return this.background;
    }

    @Nullable
    public final CollageImageBackground getBackgroundImage() {
        return this.backgroundImage;
    }

    @NotNull
    public final ArrayList<ElementModelFrame> getObjects() {
        return this.objects;
    }

    @Nullable
    public final String getVersion() {
        return this.version;
    }

    public final void setBackground(@NotNull final String background) {
        this.background = background;
    }

    public final void setBackgroundImage(@Nullable final CollageImageBackground backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public final void setObjects(@NotNull final ArrayList<ElementModelFrame> objects) {
        this.objects = objects;
    }

    public final void setVersion(@Nullable final String version) {
        this.version = version;
    }
}

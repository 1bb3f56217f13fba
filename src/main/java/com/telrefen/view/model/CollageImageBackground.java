/*
 * Holds the source reference of a collage background image as one string that starts empty, and it
 * can be serialized as part of CollageJsonNew.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class CollageImageBackground implements Serializable {
    @NotNull
    private String src = "";

    @NotNull
    public final String getSrc() {
        return this.src;
    }

    public final void setSrc(@NotNull final String src) {
        this.src = src;
    }
}

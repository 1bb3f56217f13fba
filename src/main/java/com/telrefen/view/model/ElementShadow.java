/*
 * A serializable record of shadow settings: a float blur plus string color and offsets. The
 * setters for the three strings throw on null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ElementShadow implements Serializable {
    private float blur;
    @NotNull
    private String color = "";
    /**
     * The offsets are kept as text with a default of "0", not as numbers, so any arithmetic needs
     * parsing first. The setters accept any non-null string without checking that it is numeric.
     */
    @NotNull
    private String offsetX = "0";
    @NotNull
    private String offsetY = "0";

    public final float getBlur() {
        return blur;
    }

    @NotNull
    public final String getColor() {
        return color;
    }

    @NotNull
    public final String getOffsetX() {
        return offsetX;
    }

    @NotNull
    public final String getOffsetY() {
        return offsetY;
    }

    public final void setBlur(float blur) {
        this.blur = blur;
    }

    public final void setColor(@NotNull String color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        this.color = color;
    }

    public final void setOffsetX(@NotNull String offsetX) {
        Intrinsics.checkNotNullParameter(offsetX, "<set-?>");
        this.offsetX = offsetX;
    }

    public final void setOffsetY(@NotNull String offsetY) {
        Intrinsics.checkNotNullParameter(offsetY, "<set-?>");
        this.offsetY = offsetY;
    }
}

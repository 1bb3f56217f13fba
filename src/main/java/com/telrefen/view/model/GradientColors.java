/*
 * Holds a color string and two floats, offset and opacity, with direct getters and setters and no
 * range checks.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class GradientColors {
    @NotNull
    private String color = "";
    /**
     * Both floats start at 0.0 when unset, and any value, including a negative number or NaN, is
     * stored unchanged.
     */
    private float offset;
    private float opacity;

    @NotNull
    public final String getColor() {
        return this.color;
    }

    public final void setColor(@NotNull String color) {
        this.color = color;
    }

    public final float getOffset() {
        return this.offset;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}

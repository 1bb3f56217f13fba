/*
 * Describes a shader as a type string, an ElementGradientCoords object and a list of
 * GradientColors. Each is created non-null at construction and stays non-null, because every
 * setter rejects null. Getters hand back the stored list and coords objects themselves, so changes
 * made through them alter this instance.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ElementPaintShader implements Serializable {
    @NotNull
    private ArrayList<GradientColors> colorStops = new ArrayList<GradientColors>();
    @NotNull
    private ElementGradientCoords coords = new ElementGradientCoords();
    @NotNull
    private String type = "";

    @NotNull
    public final ArrayList<GradientColors> getColorStops() {
        return colorStops;
    }

    @NotNull
    public final ElementGradientCoords getCoords() {
        return coords;
    }

    @NotNull
    public final String getType() {
        return type;
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public final void setColorStops(@NotNull ArrayList<GradientColors> colorStops) {
        Intrinsics.checkNotNullParameter(colorStops, "<set-?>");
        this.colorStops = colorStops;
    }

    public final void setCoords(@NotNull ElementGradientCoords coords) {
        Intrinsics.checkNotNullParameter(coords, "<set-?>");
        this.coords = coords;
    }

    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }
}

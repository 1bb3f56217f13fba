/*
 * Holds a titled group of HomeImageModel entries plus two background image strings and an
 * available_data string, as a mutable bean whose fields all start non-null: strings as "" and the
 * list empty. Each getter returns the stored reference directly, and each setter rejects null
 * through Intrinsics.checkNotNullParameter before assigning, so every field stays non-null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class RecommendedDataModel {
    @NotNull
    private String title = "";
    @NotNull
    private String background_image = "";
    @NotNull
    private String background_image2 = "";
    @NotNull
    private String available_data = "";
    @NotNull
    private ArrayList<HomeImageModel> image = new ArrayList<>();

    @NotNull
    public final String getAvailable_data() {
        return available_data;
    }

    @NotNull
    public final String getBackground_image() {
        return background_image;
    }

    @NotNull
    public final String getBackground_image2() {
        return background_image2;
    }

    @NotNull
    public final ArrayList<HomeImageModel> getImage() {
        return image;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        // A null argument throws here before the assignment, so the field keeps its previous
        // value.
        Intrinsics.checkNotNullParameter(available_data, "<set-?>");
        this.available_data = available_data;
    }

    public final void setBackground_image(@NotNull String background_image) {
        Intrinsics.checkNotNullParameter(background_image, "<set-?>");
        this.background_image = background_image;
    }

    public final void setBackground_image2(@NotNull String background_image2) {
        Intrinsics.checkNotNullParameter(background_image2, "<set-?>");
        this.background_image2 = background_image2;
    }

    public final void setImage(@NotNull ArrayList<HomeImageModel> image) {
        Intrinsics.checkNotNullParameter(image, "<set-?>");
        this.image = image;
    }

    public final void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }
}

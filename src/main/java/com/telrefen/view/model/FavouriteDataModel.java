/*
 * Groups a title, a background image string, an available_data string and a list of HomeImageModel
 * items. Every field starts non-null, as "" or an empty list, and every setter throws on null, so
 * all getters return non-null values. It is a separate class from FavoriteDataModel despite the
 * near-identical name, and its fields differ.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FavouriteDataModel {
    @NotNull
    private String available_data = "";
    @NotNull
    private String background_img = "";
    @NotNull
    private ArrayList<HomeImageModel> image = new ArrayList<HomeImageModel>();
    @NotNull
    private String title = "";

    @NotNull
    public final String getAvailable_data() {
        return available_data;
    }

    @NotNull
    public final String getBackground_img() {
        return background_img;
    }

    /**
     * Returns the stored list itself, so edits made through it change this model.
     */
    @NotNull
    public final ArrayList<HomeImageModel> getImage() {
        return image;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        Intrinsics.checkNotNullParameter(available_data, "<set-?>");
        this.available_data = available_data;
    }

    public final void setBackground_img(@NotNull String background_img) {
        Intrinsics.checkNotNullParameter(background_img, "<set-?>");
        this.background_img = background_img;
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

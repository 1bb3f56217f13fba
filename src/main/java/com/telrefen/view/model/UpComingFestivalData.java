/*
 * Groups a title, two background image references and a list of HomeImageModel entries. The
 * strings start as "" and the list starts empty, and each instance has its own list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class UpComingFestivalData {

    @NotNull
    private String title = "";

    @NotNull
    private String background_image = "";

    /**
     * A second, separate background reference that is not derived from background_image.
     */
    @NotNull
    private String background_image2 = "";

    @NotNull
    private ArrayList<HomeImageModel> upcoming_festival = new ArrayList<>();

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getBackground_image() {
        return this.background_image;
    }

    public final void setBackground_image(@NotNull String background_image) {
        this.background_image = background_image;
    }

    @NotNull
    public final String getBackground_image2() {
        return this.background_image2;
    }

    public final void setBackground_image2(@NotNull String background_image2) {
        this.background_image2 = background_image2;
    }

    /**
     * Returns the stored list, not a copy, so callers that change it change this object.
     */
    @NotNull
    public final ArrayList<HomeImageModel> getUpcoming_festival() {
        return this.upcoming_festival;
    }

    /**
     * Keeps the passed list by reference, so later edits by the caller show through here.
     */
    public final void setUpcoming_festival(@NotNull ArrayList<HomeImageModel> upcoming_festival) {
        this.upcoming_festival = upcoming_festival;
    }
}

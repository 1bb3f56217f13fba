/*
 * Wraps a list of ProfileBusinessGalleryModel entries; the getter returns the stored list and the
 * setter swaps it by reference, so callers and model share one list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessGalleryDataModel {

    @NotNull
    private ArrayList<ProfileBusinessGalleryModel> gallery_data = new ArrayList<>();

    @NotNull
    public final ArrayList<ProfileBusinessGalleryModel> getGallery_data() {
        return this.gallery_data;
    }

    public final void setGallery_data(@NotNull ArrayList<ProfileBusinessGalleryModel> gallery_data) {
        this.gallery_data = gallery_data;
    }
}

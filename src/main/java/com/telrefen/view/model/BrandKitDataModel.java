/*
 * Wraps the list of BrandKit entries; it starts empty, and the getter and setter share the list
 * reference rather than copying it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BrandKitDataModel {

    @NotNull
    private ArrayList<BrandKit> brand_kit_data = new ArrayList<>();

    @NotNull
    public final ArrayList<BrandKit> getBrand_kit_data() {
        return this.brand_kit_data;
    }

    public final void setBrand_kit_data(@NotNull ArrayList<BrandKit> brand_kit_data) {
        this.brand_kit_data = brand_kit_data;
    }
}

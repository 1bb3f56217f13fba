/*
 * Wraps a single list of PreferredLanModel entries that starts empty. The getter returns the list
 * held by the model, and the setter replaces it with the caller's list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class PreferredLanDataModel {
    @NotNull
    private ArrayList<PreferredLanModel> lng_data = new ArrayList<>();

    @NotNull
    public final ArrayList<PreferredLanModel> getLng_data() {
        return this.lng_data;
    }

    public final void setLng_data(@NotNull ArrayList<PreferredLanModel> lng_data) {
        this.lng_data = lng_data;
    }
}

/*
 * Wraps a list of CityModel entries that starts empty; the getter returns that list itself and the
 * setter replaces it without copying.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class CityDataModel {
    @NotNull
    private ArrayList<CityModel> city_list = new ArrayList<>();

    @NotNull
    public final ArrayList<CityModel> getCity_list() {
        return this.city_list;
    }

    public final void setCity_list(@NotNull final ArrayList<CityModel> city_list) {
        this.city_list = city_list;
    }
}

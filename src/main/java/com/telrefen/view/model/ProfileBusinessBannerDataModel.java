/*
 * Wraps a list of ProfileBusinessBannerModel entries; getBanner_data hands back the stored list
 * itself and setBanner_data replaces it by reference, so edits through either side share one list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessBannerDataModel {

    @NotNull
    private ArrayList<ProfileBusinessBannerModel> banner_data = new ArrayList<>();

    @NotNull
    public final ArrayList<ProfileBusinessBannerModel> getBanner_data() {
        return this.banner_data;
    }

    public final void setBanner_data(@NotNull ArrayList<ProfileBusinessBannerModel> banner_data) {
        this.banner_data = banner_data;
    }
}

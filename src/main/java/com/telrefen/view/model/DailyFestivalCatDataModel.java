/*
 * Pairs one ProfileHModel with a list of DailyFestivalCatModel entries. Both start as fresh empty
 * objects, so the getters return non-null values until a setter is given null. The setters store
 * their argument with no check or copy.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DailyFestivalCatDataModel {

    @NotNull
    private ProfileHModel profile_data = new ProfileHModel();

    @NotNull
    private ArrayList<DailyFestivalCatModel> category_data = new ArrayList<>();

    @NotNull
    public final ArrayList<DailyFestivalCatModel> getCategory_data() {
        return category_data;
    }

    @NotNull
    public final ProfileHModel getProfile_data() {
        return profile_data;
    }

    public final void setCategory_data(@NotNull ArrayList<DailyFestivalCatModel> category_data) {
        this.category_data = category_data;
    }

    public final void setProfile_data(@NotNull ProfileHModel profile_data) {
        this.profile_data = profile_data;
    }
}

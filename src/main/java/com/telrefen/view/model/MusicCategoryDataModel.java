/*
 * Pairs an isSearch text value with a list of CustomMediaCatModel categories, both non-null from
 * construction.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MusicCategoryDataModel {
    @NotNull
    private String isSearch = "";

    @NotNull
    private ArrayList<CustomMediaCatModel> audio_cat_data = new ArrayList<>();


    @NotNull
    public final ArrayList<CustomMediaCatModel> getAudio_cat_data() {
        return this.audio_cat_data;
    }

    @NotNull
    public final String isSearch() {
        return this.isSearch;
    }

    public final void setAudio_cat_data(@NotNull ArrayList<CustomMediaCatModel> audio_cat_data) {
        Intrinsics.checkNotNullParameter(audio_cat_data, "<set-?>");
        this.audio_cat_data = audio_cat_data;
    }

    public final void setSearch(@NotNull String isSearch) {
        Intrinsics.checkNotNullParameter(isSearch, "<set-?>");
        this.isSearch = isSearch;
    }
}

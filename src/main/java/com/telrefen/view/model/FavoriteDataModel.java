/*
 * Pairs a list of HomeImageModel items with page_no and total_page strings. The list is non-null
 * and its setter rejects null. page_no and total_page are @Nullable strings that start as "" and
 * accept null, so a reader may see either null or "" for them.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FavoriteDataModel {
    @Nullable
    private String page_no = "";
    @NotNull
    private ArrayList<HomeImageModel> favourite_image = new ArrayList<HomeImageModel>();
    @Nullable
    private String total_page = "";

    @NotNull
    public final ArrayList<HomeImageModel> getFavourite_image() {
        return favourite_image;
    }

    @Nullable
    public final String getPage_no() {
        return page_no;
    }

    @Nullable
    public final String getTotal_page() {
        return total_page;
    }

    public final void setFavourite_image(@NotNull ArrayList<HomeImageModel> favourite_image) {
        Intrinsics.checkNotNullParameter(favourite_image, "<set-?>");
        this.favourite_image = favourite_image;
    }

    public final void setPage_no(@Nullable String page_no) {
        this.page_no = page_no;
    }

    public final void setTotal_page(@Nullable String total_page) {
        this.total_page = total_page;
    }
}

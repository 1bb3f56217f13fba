/*
 * Wraps the list of MyBusinessCatModel sub-categories. The list starts empty, is returned by
 * reference, and can only be replaced with a non-null list.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MyBusinessCatDataModel {
    @NotNull
    private ArrayList<MyBusinessCatModel> sub_cat_data = new ArrayList<>();

    @NotNull
    public final ArrayList<MyBusinessCatModel> getSub_cat_data() {
        return sub_cat_data;
    }

    public final void setSub_cat_data(@NotNull ArrayList<MyBusinessCatModel> sub_cat_data) {
        Intrinsics.checkNotNullParameter(sub_cat_data, "<set-?>");
        this.sub_cat_data = sub_cat_data;
    }
}

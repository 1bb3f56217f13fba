/*
 * Holds a sub-category id, name and is_selected value as nullable strings that start empty.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class MyBusinessCatModel {
    @Nullable
    private String sub_cat_id = "";
    @Nullable
    private String sub_cat_name = "";
    @Nullable
    private String is_selected = "";

    @Nullable
    public final String getSub_cat_id() {
        return sub_cat_id;
    }

    /**
     * Unlike the neighbouring models, these setters do no null check. Null can be stored here and
     * is then returned by the matching getter.
     */
    public final void setSub_cat_id(@Nullable String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    @Nullable
    public final String getSub_cat_name() {
        return sub_cat_name;
    }

    public final void setSub_cat_name(@Nullable String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    @Nullable
    public final String is_selected() {
        return is_selected;
    }

    public final void set_selected(@Nullable String is_selected) {
        this.is_selected = is_selected;
    }
}

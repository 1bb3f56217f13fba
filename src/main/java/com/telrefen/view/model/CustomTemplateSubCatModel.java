/*
 * Holds a subcategory's id, name and an availability-flag string. All three are nullable and start
 * as "".
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class CustomTemplateSubCatModel {
    @Nullable
    private String sub_cat_id = "";
    @Nullable
    private String sub_cat_name = "";
    @Nullable
    private String is_sub_avl_data = "";

    @Nullable
    public final String getSub_cat_id() {
        return this.sub_cat_id;
    }

    @Nullable
    public final String getSub_cat_name() {
        return this.sub_cat_name;
    }

    /**
     * Read with is_sub_avl_data() and written with set_sub_avl_data(). The value comes back as raw
     * text, so callers compare it themselves and should allow for null.
     */
    @Nullable
    public final String is_sub_avl_data() {
        return this.is_sub_avl_data;
    }

    public final void setSub_cat_id(@Nullable String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public final void setSub_cat_name(@Nullable String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public final void set_sub_avl_data(@Nullable String is_sub_avl_data) {
        this.is_sub_avl_data = is_sub_avl_data;
    }
}

/*
 * Describes one business type: id, name, keyword, image reference and sub-category id as strings,
 * plus a list of SubCategoryModel children. The string fields start empty but are marked nullable,
 * so a setter may leave null in them. The sub-category list starts empty and is annotated as
 * non-null.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessTypeModel {
    /**
     * Starts as an empty string, but after setBusiness_type_img(null) the getter returns null, so
     * callers must handle both.
     */
    @Nullable
    private String business_type_img = "";
    @Nullable
    private String id = "";
    @Nullable
    private String keyword = "";
    @Nullable
    private String name = "";
    /**
     * The getter returns this same list and the setter stores the caller's list without copying,
     * so both sides see each other's changes.
     */
    @NotNull
    private ArrayList<SubCategoryModel> sub_category = new ArrayList<>();
    @Nullable
    private String sub_category_id = "";

    @Nullable
    public final String getBusiness_type_img() {
        return this.business_type_img;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getKeyword() {
        return this.keyword;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final ArrayList<SubCategoryModel> getSub_category() {
        return this.sub_category;
    }

    @Nullable
    public final String getSub_category_id() {
        return this.sub_category_id;
    }

    public final void setBusiness_type_img(@Nullable final String business_type_img) {
        this.business_type_img = business_type_img;
    }

    public final void setId(@Nullable final String id) {
        this.id = id;
    }

    public final void setKeyword(@Nullable final String keyword) {
        this.keyword = keyword;
    }

    public final void setName(@Nullable final String name) {
        this.name = name;
    }

    public final void setSub_category(@NotNull final ArrayList<SubCategoryModel> sub_category) {
        this.sub_category = sub_category;
    }

    public final void setSub_category_id(@Nullable final String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }
}

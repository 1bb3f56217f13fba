/*
 * Carries one story entry as ten text fields, each starting as an empty string rather than null.
 * Every setter runs the Kotlin non-null parameter check before storing, so no field can be made
 * null through this class. Instances are Serializable, so they can travel inside
 * AdminStoryDataModel's list.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class AdminStoryModel implements Serializable {

    /**
     * Declared without an initializer; the constructor below fills it, as it does each field here.
     */
    @NotNull
    private String available_data;

    @NotNull
    private String category_id;

    @NotNull
    private String cat_name;

    @NotNull
    private String data_type;

    @NotNull
    private String file_url;

    @NotNull
    private String id;

    @NotNull
    private String language;

    @NotNull
    private String name;

    @NotNull
    private String redirect_type;

    @NotNull
    private String web_url;

    /**
     * Seeding every field with an empty string lets callers read any getter right after
     * construction without a null check. An unset value and a value set to empty text look the
     * same.
     */
    public AdminStoryModel() {
        this.id = "";
        this.data_type = "";
        this.redirect_type = "";
        this.category_id = "";
        this.cat_name = "";
        this.language = "";
        this.name = "";
        this.available_data = "";
        this.file_url = "";
        this.web_url = "";
    }

    /**
     * Returns the stored reference; Strings are immutable, so callers cannot change the field
     * through it.
     */
    @NotNull
    public final String getAvailable_data() {
        return this.available_data;
    }

    @NotNull
    public final String getCat_name() {
        return this.cat_name;
    }

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    @NotNull
    public final String getData_type() {
        return this.data_type;
    }

    @NotNull
    public final String getFile_url() {
        return this.file_url;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getLanguage() {
        return this.language;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getRedirect_type() {
        return this.redirect_type;
    }

    @NotNull
    public final String getWeb_url() {
        return this.web_url;
    }

    public final void setAvailable_data(@NotNull String available_data) {
        // Throws if available_data is null, before the field is touched, so a failed call leaves
        // the old value in place.
        Intrinsics.checkNotNullParameter(available_data, "<set-?>");
        this.available_data = available_data;
    }

    public final void setCat_name(@NotNull String cat_name) {
        Intrinsics.checkNotNullParameter(cat_name, "<set-?>");
        this.cat_name = cat_name;
    }

    public final void setCategory_id(@NotNull String category_id) {
        Intrinsics.checkNotNullParameter(category_id, "<set-?>");
        this.category_id = category_id;
    }

    public final void setData_type(@NotNull String data_type) {
        Intrinsics.checkNotNullParameter(data_type, "<set-?>");
        this.data_type = data_type;
    }

    public final void setFile_url(@NotNull String file_url) {
        Intrinsics.checkNotNullParameter(file_url, "<set-?>");
        this.file_url = file_url;
    }

    /**
     * Takes the id as text, so no numeric format is checked here; any non-null string, including
     * empty, is stored.
     */
    public final void setId(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setLanguage(@NotNull String language) {
        Intrinsics.checkNotNullParameter(language, "<set-?>");
        this.language = language;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setRedirect_type(@NotNull String redirect_type) {
        Intrinsics.checkNotNullParameter(redirect_type, "<set-?>");
        this.redirect_type = redirect_type;
    }

    /**
     * Same guard as the other setters: null is refused, and anything else is stored as given.
     */
    public final void setWeb_url(@NotNull String web_url) {
        Intrinsics.checkNotNullParameter(web_url, "<set-?>");
        this.web_url = web_url;
    }
}

/*
 * Holds an id and a name as two strings. Each starts empty rather than null, and the setters
 * replace them without checking the value themselves.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class CustomMediaCatModel {
    @NotNull
    private String cat_id = "";
    @NotNull
    private String cat_name = "";

    @NotNull
    public final String getCat_id() {
        return this.cat_id;
    }

    @NotNull
    public final String getCat_name() {
        return this.cat_name;
    }

    public final void setCat_id(@NotNull String cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * Stores the value as given. Passing null would break the non-null contract that getCat_name
     * declares.
     */
    public final void setCat_name(@NotNull String cat_name) {
        this.cat_name = cat_name;
    }
}

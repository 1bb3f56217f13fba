/*
 * Holds a category id and name as strings, both starting as "" with plain accessors. The @NotNull
 * marks are not checked by the setters.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class LogoCategory {
    @NotNull
    private String category_id = "";
    @NotNull
    private String category_name = "";

    @NotNull
    public final String getCategory_id() {
        return this.category_id;
    }

    public final void setCategory_id(@NotNull String category_id) {
        this.category_id = category_id;
    }

    @NotNull
    public final String getCategory_name() {
        return this.category_name;
    }

    public final void setCategory_name(@NotNull String category_name) {
        this.category_name = category_name;
    }
}

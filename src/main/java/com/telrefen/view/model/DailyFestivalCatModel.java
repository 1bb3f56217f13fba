/*
 * Holds seven text fields that describe one category entry. Each field starts as the empty string
 * and is read or replaced through plain getters and setters, with no validation or conversion.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class DailyFestivalCatModel {

    /**
     * Height and width are kept as text, not numbers, and nothing here parses them. A caller that
     * needs integers must handle "" and non-numeric values itself.
     */
    @NotNull
    private String height = "";

    @NotNull
    private String width = "";

    @NotNull
    private String name = "";

    @NotNull
    private String id = "";

    @NotNull
    private String date = "";

    @NotNull
    private String image_size_id = "";

    @NotNull
    private String category_type = "";

    @NotNull
    public final String getCategory_type() {
        return this.category_type;
    }

    @NotNull
    public final String getDate() {
        return this.date;
    }

    @NotNull
    public final String getHeight() {
        return this.height;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getImage_size_id() {
        return this.image_size_id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getWidth() {
        return this.width;
    }

    /**
     * Each setter assigns its argument directly. The NotNull annotation is not checked at runtime,
     * so a null passed here is stored and later returned by the matching getter.
     */
    public final void setCategory_type(@NotNull String category_type) {
        this.category_type = category_type;
    }

    public final void setDate(@NotNull String date) {
        this.date = date;
    }

    public final void setHeight(@NotNull String height) {
        this.height = height;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setImage_size_id(@NotNull String image_size_id) {
        this.image_size_id = image_size_id;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    public final void setWidth(@NotNull String width) {
        this.width = width;
    }
}

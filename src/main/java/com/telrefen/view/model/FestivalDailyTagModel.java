/*
 * Holds six nullable strings: id, name, type, available_data, is_new and is_today. Each starts as
 * "", and the setters store null unchanged, so a getter can return either "" or null when nothing
 * meaningful is set.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class FestivalDailyTagModel {
    @Nullable
    private String available_data = "";
    @Nullable
    private String id = "";
    @Nullable
    private String name = "";
    @Nullable
    private String type = "";
    @Nullable
    private String is_new = "";
    @Nullable
    private String is_today = "";

    @Nullable
    public final String getAvailable_data() {
        return available_data;
    }

    @Nullable
    public final String getId() {
        return id;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final String getType() {
        return type;
    }

    /**
     * The accessors for is_new and is_today are named is_new() and is_today() for reading and
     * set_new and set_today for writing. They do not follow the getX and setX pattern used by the
     * other four fields.
     */
    @Nullable
    public final String is_new() {
        return is_new;
    }

    @Nullable
    public final String is_today() {
        return is_today;
    }

    public final void setAvailable_data(@Nullable String available_data) {
        this.available_data = available_data;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setType(@Nullable String type) {
        this.type = type;
    }

    public final void set_new(@Nullable String is_new) {
        this.is_new = is_new;
    }

    public final void set_today(@Nullable String is_today) {
        this.is_today = is_today;
    }
}

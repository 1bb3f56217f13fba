/*
 * Holds five string values with getters and setters that store and return them unchanged. Every
 * field starts as "" and is marked @NotNull, though the setters do not check their argument.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class Lang {
    @NotNull
    private String id = "";
    @NotNull
    private String name = "";
    @NotNull
    private String is_a4 = "";
    @NotNull
    private String square_available_data = "";
    @NotNull
    private String a4_available_data = "";

    public final void setSquare_available_data(@NotNull String square_available_data) {
        this.square_available_data = square_available_data;
    }

    @NotNull
    public final String getSquare_available_data() {
        return this.square_available_data;
    }

    public final void setA4_available_data(@NotNull String a4_available_data) {
        this.a4_available_data = a4_available_data;
    }

    @NotNull
    public final String getA4_available_data() {
        return this.a4_available_data;
    }

    /**
     * This value's accessors are is_a4() and set_a4(), not the getX/setX form used by the others.
     * It is a string, so callers compare text rather than test a boolean.
     */
    @NotNull
    public final String is_a4() {
        return this.is_a4;
    }

    public final void set_a4(@NotNull String is_a4) {
        this.is_a4 = is_a4;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }
}

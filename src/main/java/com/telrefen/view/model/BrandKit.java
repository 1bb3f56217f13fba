/*
 * Describes one brand kit field, with name, alias, type and value strings, and the list of
 * BrandKitTemplate entries that belong to it. Every field starts empty and is marked @NotNull, but
 * the setters store their argument without any check.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BrandKit {

    @NotNull
    private String field_name = "";

    @NotNull
    private String field_alies = "";

    @NotNull
    private String field_type = "";

    @NotNull
    private String field_value = "";

    /**
     * The getter returns this list itself and the setter keeps the caller's list, so templates
     * added or removed through either reference show up in the model.
     */
    @NotNull
    private ArrayList<BrandKitTemplate> template_data = new ArrayList<>();

    @NotNull
    public final String getField_alies() {
        return this.field_alies;
    }

    @NotNull
    public final String getField_name() {
        return this.field_name;
    }

    @NotNull
    public final String getField_type() {
        return this.field_type;
    }

    @NotNull
    public final String getField_value() {
        return this.field_value;
    }

    @NotNull
    public final ArrayList<BrandKitTemplate> getTemplate_data() {
        return this.template_data;
    }

    public final void setField_alies(@NotNull String field_alies) {
        this.field_alies = field_alies;
    }

    public final void setField_name(@NotNull String field_name) {
        this.field_name = field_name;
    }

    public final void setField_type(@NotNull String field_type) {
        this.field_type = field_type;
    }

    public final void setField_value(@NotNull String field_value) {
        this.field_value = field_value;
    }

    public final void setTemplate_data(@NotNull ArrayList<BrandKitTemplate> template_data) {
        this.template_data = template_data;
    }
}

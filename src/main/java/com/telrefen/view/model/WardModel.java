/*
 * Serializable record of a ward's id and name, plus a selection marker kept as text.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class WardModel implements Serializable {
    @Nullable
    private String ward_id = "";
    @Nullable
    private String ward_name = "";
    /**
     * Starts as "N" rather than "", so a new entry reads as not selected until setSelected stores
     * another value.
     */
    @Nullable
    private String isSelected = "N";

    @Nullable
    public final String getWard_id() {
        return this.ward_id;
    }

    public final void setWard_id(@Nullable String ward_id) {
        this.ward_id = ward_id;
    }

    @Nullable
    public final String getWard_name() {
        return this.ward_name;
    }

    public final void setWard_name(@Nullable String ward_name) {
        this.ward_name = ward_name;
    }

    /**
     * Returns a String, not a boolean, despite the "is" prefix; callers compare it to "N" or
     * whatever other text they use.
     */
    @Nullable
    public final String isSelected() {
        return this.isSelected;
    }

    public final void setSelected(@Nullable String isSelected) {
        this.isSelected = isSelected;
    }
}

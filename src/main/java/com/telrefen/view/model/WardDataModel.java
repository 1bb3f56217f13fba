/*
 * Serializable wrapper around one list of WardModel. Because both ArrayList and WardModel are
 * Serializable, the whole list can be written out with it.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields changes it.
 */
public final class WardDataModel implements Serializable {
    @NotNull
    private ArrayList<WardModel> ward_data = new ArrayList<WardModel>();

    @NotNull
    public final ArrayList<WardModel> getWard_data() {
        return this.ward_data;
    }

    public final void setWard_data(@NotNull ArrayList<WardModel> ward_data) {
        this.ward_data = ward_data;
    }
}

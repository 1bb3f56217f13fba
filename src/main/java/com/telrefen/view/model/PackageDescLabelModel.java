/*
 * Serializable holder for one label cell with an id, a value and a cellType. All three are
 * non-null Strings that start empty and are replaced directly by their setters. Because every
 * field is a String, instances can be written and read with Java serialization as they stand.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class PackageDescLabelModel implements Serializable {
    @NotNull
    private String id ="";
    @NotNull
    private String value ="";
    @NotNull
    private String cellType ="";

    @NotNull
    public final String getCellType() {
        return this.cellType;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    public final void setCellType(@NotNull String cellType) {
        this.cellType = cellType;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setValue(@NotNull String value) {
        this.value = value;
    }
}

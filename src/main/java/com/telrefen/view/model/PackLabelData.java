/*
 * Holds one id and label pair as two non-null Strings, both starting empty and replaced directly
 * by their setters. The field is spelled lable, and its accessors follow that spelling.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class PackLabelData {
    @NotNull
    private String id ="";
    @NotNull
    private String lable ="";

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getLable() {
        return this.lable;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setLable(@NotNull String lable) {
        this.lable = lable;
    }
}

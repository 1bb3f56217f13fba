/*
 * Holds a serializable pair of non-null strings, a name and a value, both starting empty. Frame
 * keeps a list of these, so this class must stay serializable for a Frame to serialize.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class FrameElementModel implements Serializable {
    @NotNull
    private String name = "";
    @NotNull
    private String value = "";

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    public final void setValue(@NotNull String value) {
        this.value = value;
    }
}

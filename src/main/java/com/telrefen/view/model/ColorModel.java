/*
 * Pairs an id with a name for one colour, both as strings that start empty and may be set to null,
 * with only getters and setters around them.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ColorModel {
    @Nullable
    private String id = "";
    @Nullable
    private String name = "";

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final void setId(@Nullable final String id) {
        this.id = id;
    }

    public final void setName(@Nullable final String name) {
        this.name = name;
    }
}

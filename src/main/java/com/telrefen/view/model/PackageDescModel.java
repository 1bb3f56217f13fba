/*
 * Serializable holder for one description line: a nullable title and an is_show flag kept as a
 * String, both starting empty. The flag's accessors are is_show() and set_show.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class PackageDescModel implements Serializable {
    @Nullable
    private String title ="";
    @Nullable
    private String is_show ="";

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String is_show() {
        return this.is_show;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void set_show(@Nullable String is_show) {
        this.is_show = is_show;
    }
}

package com.telrefen.view.model;

import e0.z.c.l;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable holder for one alias; alias starts empty and is never null.
 */
public final class EprofileAliasSuggestion implements Serializable {
    @NotNull
    private String alias = "";

    @NotNull
    public final String getAlias() {
        return alias;
    }

    public final void setAlias(@NotNull String alias) {
        l.f(alias, "<set-?>");
        this.alias = alias;
    }
}

/*
 * A serializable holder for one alias string. It starts empty and its setter throws on null, so
 * getAlias never returns null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class EprofileAliasSuggestion implements Serializable {
    @NotNull
    private String alias = "";

    @NotNull
    public final String getAlias() {
        return alias;
    }

    public final void setAlias(@NotNull String alias) {
        Intrinsics.checkNotNullParameter(alias, "<set-?>");
        this.alias = alias;
    }
}

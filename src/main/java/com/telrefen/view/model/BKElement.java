/*
 * Pairs a type string with a value string, both starting empty. Setters reject null through the
 * Kotlin check, so both getters always return non-null text.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BKElement {
    @NotNull
    private String type = "";

    @NotNull
    private String value = "";

    @NotNull
    public final String getType() {
        return this.type;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    /**
     * Throws on null before assigning.
     */
    public final void setType(@NotNull String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setValue(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }
}

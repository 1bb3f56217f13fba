/*
 * Holds a name, a code and a selection value, all strings with plain accessors.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class LanguageModel {
    @Nullable
    private String languageName = "";
    @Nullable
    private String languageCode = "";
    /**
     * Starts as "N" rather than "". The getter isSelected() returns this string, not a boolean,
     * and setSelected stores any string, including null, without checking it.
     */
    @Nullable
    private String isSelected = "N";

    @Nullable
    public final String getLanguageName() {
        return this.languageName;
    }

    public final void setLanguageName(@Nullable String languageName) {
        this.languageName = languageName;
    }

    @Nullable
    public final String getLanguageCode() {
        return this.languageCode;
    }

    public final void setLanguageCode(@Nullable String languageCode) {
        this.languageCode = languageCode;
    }

    @Nullable
    public final String isSelected() {
        return this.isSelected;
    }

    public final void setSelected(@Nullable String isSelected) {
        this.isSelected = isSelected;
    }
}

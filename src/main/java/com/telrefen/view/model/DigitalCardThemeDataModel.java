/*
 * Pairs a list of DigitalCardThemeModel entries with one String flag, both starting empty, so a
 * new instance reports no themes and an empty flag.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DigitalCardThemeDataModel {
    @NotNull
    private ArrayList<DigitalCardThemeModel> dgcard_theme_list = new ArrayList<>();
    @NotNull
    private String is_dgcard_detail_added = "";

    /**
     * Returns the live list, not a copy: adding to or clearing the result changes this object.
     * setDgcard_theme_list likewise keeps the caller's list by reference.
     */
    @NotNull
    public final ArrayList<DigitalCardThemeModel> getDgcard_theme_list() {
        return this.dgcard_theme_list;
    }

    @NotNull
    public final String is_dgcard_detail_added() {
        return this.is_dgcard_detail_added;
    }

    public final void setDgcard_theme_list(@NotNull ArrayList<DigitalCardThemeModel> dgcard_theme_list) {
        this.dgcard_theme_list = dgcard_theme_list;
    }

    public final void set_dgcard_detail_added(@NotNull String is_dgcard_detail_added) {
        this.is_dgcard_detail_added = is_dgcard_detail_added;
    }
}

/*
 * Holds five nullable string fields for one language entry, each starting as an empty string and
 * read or replaced only through its own accessor pair; nothing parses, validates or links the
 * values, so a null passed to any setter is stored and later returned unchanged.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class PreferredLanModel {

    private @Nullable String eng_name = "";
    private @Nullable String lng_id = "";
    private @Nullable String name = "";
    private @Nullable String is_set = "";
    private @Nullable String is_def_selected = "";

    public final @Nullable String getEng_name() {
        return this.eng_name;
    }

    public final void setEng_name(@Nullable String eng_name) {
        this.eng_name = eng_name;
    }

    public final @Nullable String getLng_id() {
        return this.lng_id;
    }

    public final void setLng_id(@Nullable String lng_id) {
        this.lng_id = lng_id;
    }

    public final @Nullable String getName() {
        return this.name;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * The is_set and is_def_selected fields use is_ and set_ accessor names instead of get and
     * set, so a caller looking for getIs_set will not find one.
     */
    public final @Nullable String is_set() {
        return this.is_set;
    }

    public final void set_set(@Nullable String is_set) {
        this.is_set = is_set;
    }

    public final @Nullable String is_def_selected() {
        return this.is_def_selected;
    }

    public final void set_def_selected(@Nullable String is_def_selected) {
        this.is_def_selected = is_def_selected;
    }
}

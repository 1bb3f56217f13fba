/*
 * Stores an ecard_id and an about_description, both marked non-null and empty by default, and is
 * Serializable so instances can be written with Java object streams.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessAboutModel implements Serializable {

    @NotNull
    private String ecard_id = "";

    @NotNull
    private String about_description = "";

    @NotNull
    public final String getAbout_description() {
        return this.about_description;
    }

    /**
     * Stores the reference as given; the annotation does not reject null at this point.
     */
    public final void setAbout_description(@NotNull String about_description) {
        this.about_description = about_description;
    }

    @NotNull
    public final String getEcard_id() {
        return this.ecard_id;
    }

    public final void setEcard_id(@NotNull String ecard_id) {
        this.ecard_id = ecard_id;
    }
}

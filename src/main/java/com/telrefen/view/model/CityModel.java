/*
 * Describes one city with its administrative chain of taluka, district, state and country, plus
 * ISO codes for state and country and an id, all as strings. Fields start empty but are nullable.
 * The class is Serializable with no declared serialVersionUID, so changing its fields changes the
 * computed id.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class CityModel implements Serializable {
    @Nullable
    private String city_name = "";
    @Nullable
    private String country = "";
    /**
     * The ISO code and the country name are independent fields; nothing keeps them consistent.
     */
    @Nullable
    private String country_iso = "";
    @Nullable
    private String district = "";
    /**
     * Identifier kept as text; two instances with the same id are still unequal, since no equals
     * is defined and Object's identity comparison applies.
     */
    @Nullable
    private String id = "";
    @Nullable
    private String state = "";
    @Nullable
    private String state_iso = "";
    @Nullable
    private String taluka = "";

    /**
     * Returns null once setCity_name(null) has been called, and the stored text otherwise.
     */
    @Nullable
    public final String getCity_name() {
        return this.city_name;
    }

    @Nullable
    public final String getCountry() {
        return this.country;
    }

    @Nullable
    public final String getCountry_iso() {
        return this.country_iso;
    }

    @Nullable
    public final String getDistrict() {
        return this.district;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getState() {
        return this.state;
    }

    @Nullable
    public final String getState_iso() {
        return this.state_iso;
    }

    @Nullable
    public final String getTaluka() {
        return this.taluka;
    }

    public final void setCity_name(@Nullable final String city_name) {
        this.city_name = city_name;
    }

    public final void setCountry(@Nullable final String country) {
        this.country = country;
    }

    public final void setCountry_iso(@Nullable final String country_iso) {
        this.country_iso = country_iso;
    }

    public final void setDistrict(@Nullable final String district) {
        this.district = district;
    }

    public final void setId(@Nullable final String id) {
        this.id = id;
    }

    public final void setState(@Nullable final String state) {
        this.state = state;
    }

    public final void setState_iso(@Nullable final String state_iso) {
        this.state_iso = state_iso;
    }

    public final void setTaluka(@Nullable final String taluka) {
        this.taluka = taluka;
    }
}

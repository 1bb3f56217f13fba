/*
 * Holds twenty-seven non-null string fields, mostly contact, location, social and image values.
 * Each starts as an empty string. Every getter and setter pair reads or replaces one field
 * directly, with no validation, trimming or format checks. Nothing links the fields to each other,
 * so callers must keep related values consistent.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike Frame and FrameData, this class does not implement Serializable, so its instances cannot
 * go through Java serialization the way a Frame can.
 */
public final class FrameDetailsModel {
    /**
     * A new instance reports an empty id, and callers cannot tell that apart from an id that was
     * set to empty on purpose.
     */
    @NotNull
    private String frame_id = "";
    @NotNull
    private String name = "";
    /**
     * Stored exactly as given, with no email or phone format check, so any string is accepted,
     * including the empty default.
     */
    @NotNull
    private String email = "";
    @NotNull
    private String mobile = "";
    @NotNull
    private String website = "";
    @NotNull
    private String address = "";
    @NotNull
    private String logo = "";
    /**
     * Held as raw text, so turning it into a usable color is up to the caller, which must also
     * handle the empty default or a malformed value.
     */
    @NotNull
    private String color_code = "";
    /**
     * Stored as a plain string, and this class enforces no fixed set of allowed values.
     */
    @NotNull
    private String logo_pos = "";
    /**
     * The id and name fields for city and ward are separate and unlinked, so setting an id does
     * not update its matching name, and setting a name does not update its id.
     */
    @NotNull
    private String city_id = "";
    @NotNull
    private String city_name = "";
    @NotNull
    private String dist_name = "";
    @NotNull
    private String state_name = "";
    /**
     * Independent of state_name, and neither setter touches the other field. The same holds for
     * sort_country_name and country_name.
     */
    @NotNull
    private String sort_state_name = "";
    @NotNull
    private String country_name = "";
    @NotNull
    private String sort_country_name = "";
    /**
     * Kept apart from logo, so updating one image reference leaves the other unchanged.
     * product_img and product_img_thumb behave the same way.
     */
    @NotNull
    private String logo_thumb = "";
    @NotNull
    private String facebook = "";
    @NotNull
    private String twitter = "";
    @NotNull
    private String instagram = "";
    @NotNull
    private String designation = "";
    @NotNull
    private String ward_id = "";
    @NotNull
    private String ward_name = "";
    /**
     * A second phone string next to mobile, and nothing here requires one to be filled before the
     * other.
     */
    @NotNull
    private String mobile2 = "";
    @NotNull
    private String product_img = "";
    @NotNull
    private String product_img_thumb = "";
    /**
     * Kept as text rather than a number, so callers must parse it, and the empty default fails
     * numeric parsing.
     */
    @NotNull
    private String logo_height = "";

    @NotNull
    public final String getFrame_id() {
        return this.frame_id;
    }

    public final void setFrame_id(@NotNull String frame_id) {
        this.frame_id = frame_id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(@NotNull String email) {
        this.email = email;
    }

    @NotNull
    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(@NotNull String mobile) {
        this.mobile = mobile;
    }

    @NotNull
    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(@NotNull String website) {
        this.website = website;
    }

    @NotNull
    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(@NotNull String address) {
        this.address = address;
    }

    @NotNull
    public final String getLogo() {
        return this.logo;
    }

    public final void setLogo(@NotNull String logo) {
        this.logo = logo;
    }

    @NotNull
    public final String getColor_code() {
        return this.color_code;
    }

    public final void setColor_code(@NotNull String color_code) {
        this.color_code = color_code;
    }

    @NotNull
    public final String getLogo_pos() {
        return this.logo_pos;
    }

    public final void setLogo_pos(@NotNull String logo_pos) {
        this.logo_pos = logo_pos;
    }

    @NotNull
    public final String getCity_id() {
        return this.city_id;
    }

    public final void setCity_id(@NotNull String city_id) {
        this.city_id = city_id;
    }

    @NotNull
    public final String getCity_name() {
        return this.city_name;
    }

    public final void setCity_name(@NotNull String city_name) {
        this.city_name = city_name;
    }

    @NotNull
    public final String getDist_name() {
        return this.dist_name;
    }

    public final void setDist_name(@NotNull String dist_name) {
        this.dist_name = dist_name;
    }

    @NotNull
    public final String getState_name() {
        return this.state_name;
    }

    public final void setState_name(@NotNull String state_name) {
        this.state_name = state_name;
    }

    @NotNull
    public final String getSort_state_name() {
        return this.sort_state_name;
    }

    public final void setSort_state_name(@NotNull String sort_state_name) {
        this.sort_state_name = sort_state_name;
    }

    @NotNull
    public final String getCountry_name() {
        return this.country_name;
    }

    public final void setCountry_name(@NotNull String country_name) {
        this.country_name = country_name;
    }

    @NotNull
    public final String getSort_country_name() {
        return this.sort_country_name;
    }

    public final void setSort_country_name(@NotNull String sort_country_name) {
        this.sort_country_name = sort_country_name;
    }

    @NotNull
    public final String getLogo_thumb() {
        return this.logo_thumb;
    }

    public final void setLogo_thumb(@NotNull String logo_thumb) {
        this.logo_thumb = logo_thumb;
    }

    @NotNull
    public final String getFacebook() {
        return this.facebook;
    }

    public final void setFacebook(@NotNull String facebook) {
        this.facebook = facebook;
    }

    @NotNull
    public final String getTwitter() {
        return this.twitter;
    }

    public final void setTwitter(@NotNull String twitter) {
        this.twitter = twitter;
    }

    @NotNull
    public final String getInstagram() {
        return this.instagram;
    }

    public final void setInstagram(@NotNull String instagram) {
        this.instagram = instagram;
    }

    @NotNull
    public final String getDesignation() {
        return this.designation;
    }

    public final void setDesignation(@NotNull String designation) {
        this.designation = designation;
    }

    @NotNull
    public final String getWard_id() {
        return this.ward_id;
    }

    public final void setWard_id(@NotNull String ward_id) {
        this.ward_id = ward_id;
    }

    @NotNull
    public final String getWard_name() {
        return this.ward_name;
    }

    public final void setWard_name(@NotNull String ward_name) {
        this.ward_name = ward_name;
    }

    @NotNull
    public final String getMobile2() {
        return this.mobile2;
    }

    public final void setMobile2(@NotNull String mobile2) {
        this.mobile2 = mobile2;
    }

    @NotNull
    public final String getProduct_img() {
        return this.product_img;
    }

    public final void setProduct_img(@NotNull String product_img) {
        this.product_img = product_img;
    }

    @NotNull
    public final String getProduct_img_thumb() {
        return this.product_img_thumb;
    }

    public final void setProduct_img_thumb(@NotNull String product_img_thumb) {
        this.product_img_thumb = product_img_thumb;
    }

    @NotNull
    public final String getLogo_height() {
        return this.logo_height;
    }

    public final void setLogo_height(@NotNull String logo_height) {
        this.logo_height = logo_height;
    }
}

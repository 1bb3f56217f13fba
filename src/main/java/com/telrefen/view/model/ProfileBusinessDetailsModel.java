/*
 * Collects a business profile's contact data as thirteen independent string fields, among them an
 * ecard_id, phone and email fields, a website, the user's name and designation, and four fields
 * ending in _profile. Each starts as an empty string and has a plain getter and setter; no field
 * is derived from another and nothing formats or validates them, so an empty string is the default
 * for any value that was never set.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Being Serializable with no declared serialVersionUID, the class gets a stream id computed from
 * its structure; adding, removing or renaming a field or a non-private method changes it, and
 * previously serialized instances then fail to deserialize.
 */
public final class ProfileBusinessDetailsModel implements Serializable {

    @NotNull
    private String address = "";

    @NotNull
    private String brochure = "";

    @NotNull
    private String ecard_id = "";

    @NotNull
    private String email = "";

    @NotNull
    private String facebook_profile = "";

    @NotNull
    private String insta_profile = "";

    @NotNull
    private String linkedin_profile = "";

    @NotNull
    private String mobile = "";

    @NotNull
    private String twitter_profile = "";

    @NotNull
    private String user_designation = "";

    @NotNull
    private String user_name = "";

    @NotNull
    private String website = "";

    @NotNull
    private String whatsapp_no = "";

    @NotNull
    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(@NotNull String address) {
        this.address = address;
    }

    @NotNull
    public final String getBrochure() {
        return this.brochure;
    }

    public final void setBrochure(@NotNull String brochure) {
        this.brochure = brochure;
    }

    @NotNull
    public final String getEcard_id() {
        return this.ecard_id;
    }

    public final void setEcard_id(@NotNull String ecard_id) {
        this.ecard_id = ecard_id;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(@NotNull String email) {
        this.email = email;
    }

    @NotNull
    public final String getFacebook_profile() {
        return this.facebook_profile;
    }

    public final void setFacebook_profile(@NotNull String facebook_profile) {
        this.facebook_profile = facebook_profile;
    }

    @NotNull
    public final String getInsta_profile() {
        return this.insta_profile;
    }

    public final void setInsta_profile(@NotNull String insta_profile) {
        this.insta_profile = insta_profile;
    }

    @NotNull
    public final String getLinkedin_profile() {
        return this.linkedin_profile;
    }

    public final void setLinkedin_profile(@NotNull String linkedin_profile) {
        this.linkedin_profile = linkedin_profile;
    }

    @NotNull
    public final String getMobile() {
        return this.mobile;
    }

    /**
     * The number is kept as a String, so leading zeros and a plus sign survive exactly as the
     * caller supplied them.
     */
    public final void setMobile(@NotNull String mobile) {
        this.mobile = mobile;
    }

    @NotNull
    public final String getTwitter_profile() {
        return this.twitter_profile;
    }

    public final void setTwitter_profile(@NotNull String twitter_profile) {
        this.twitter_profile = twitter_profile;
    }

    @NotNull
    public final String getUser_designation() {
        return this.user_designation;
    }

    public final void setUser_designation(@NotNull String user_designation) {
        this.user_designation = user_designation;
    }

    @NotNull
    public final String getUser_name() {
        return this.user_name;
    }

    public final void setUser_name(@NotNull String user_name) {
        this.user_name = user_name;
    }

    @NotNull
    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(@NotNull String website) {
        this.website = website;
    }

    @NotNull
    public final String getWhatsapp_no() {
        return this.whatsapp_no;
    }

    /**
     * Like mobile, kept as text; no check ties it to the mobile value, so the two may differ or
     * match.
     */
    public final void setWhatsapp_no(@NotNull String whatsapp_no) {
        this.whatsapp_no = whatsapp_no;
    }
}

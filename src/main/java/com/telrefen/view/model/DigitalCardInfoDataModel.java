/*
 * Carries thirteen String values for one record, from id and logo through business_name,
 * user_name, contact fields and four URL fields, as a plain mutable holder with one getter and one
 * setter per field. Every field starts as an empty string, so an instance made with the implicit
 * no-argument constructor returns "" rather than null from any getter before it is filled. Setters
 * store what they are given with no checks or trimming. Nothing ties one field to another, so the
 * setters may be called in any order.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

/**
 * Declared final, so it cannot be subclassed; its whole state is the String fields below, read and
 * written only through the accessor pairs.
 */
public final class DigitalCardInfoDataModel {
    /**
     * The annotation is a marker for tools; nothing in this class checks it at runtime, so keeping
     * null out of a field rests on callers and tooling.
     */
    @NotNull
    private String id = "";
    @NotNull
    private String logo = "";
    @NotNull
    private String business_name = "";
    @NotNull
    private String user_name = "";
    @NotNull
    private String email = "";
    @NotNull
    private String website = "";
    @NotNull
    private String address = "";
    @NotNull
    private String mobile = "";
    @NotNull
    private String whatsapp_no = "";
    @NotNull
    private String facebook_url = "";
    @NotNull
    private String insta_url = "";
    @NotNull
    private String linkdin_url = "";
    @NotNull
    private String twitter_url = "";

    /**
     * Getters hand back the stored reference; Strings are immutable, so a caller cannot change
     * this object through a returned value.
     */
    @NotNull
    public final String getAddress() {
        return this.address;
    }

    @NotNull
    public final String getBusiness_name() {
        return this.business_name;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    @NotNull
    public final String getFacebook_url() {
        return this.facebook_url;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    @NotNull
    public final String getInsta_url() {
        return this.insta_url;
    }

    @NotNull
    public final String getLinkdin_url() {
        return this.linkdin_url;
    }

    @NotNull
    public final String getLogo() {
        return this.logo;
    }

    @NotNull
    public final String getMobile() {
        return this.mobile;
    }

    @NotNull
    public final String getTwitter_url() {
        return this.twitter_url;
    }

    @NotNull
    public final String getUser_name() {
        return this.user_name;
    }

    @NotNull
    public final String getWebsite() {
        return this.website;
    }

    @NotNull
    public final String getWhatsapp_no() {
        return this.whatsapp_no;
    }

    /**
     * Each setter replaces the field outright; an empty string is stored as is and looks the same
     * as the initial default, so "" cannot tell "never set" apart from "set to empty".
     */
    public final void setAddress(@NotNull String address) {
        this.address = address;
    }

    public final void setBusiness_name(@NotNull String business_name) {
        this.business_name = business_name;
    }

    public final void setEmail(@NotNull String email) {
        this.email = email;
    }

    public final void setFacebook_url(@NotNull String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    public final void setInsta_url(@NotNull String insta_url) {
        this.insta_url = insta_url;
    }

    public final void setLinkdin_url(@NotNull String linkdin_url) {
        this.linkdin_url = linkdin_url;
    }

    public final void setLogo(@NotNull String logo) {
        this.logo = logo;
    }

    public final void setMobile(@NotNull String mobile) {
        this.mobile = mobile;
    }

    public final void setTwitter_url(@NotNull String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public final void setUser_name(@NotNull String user_name) {
        this.user_name = user_name;
    }

    public final void setWebsite(@NotNull String website) {
        this.website = website;
    }

    public final void setWhatsapp_no(@NotNull String whatsapp_no) {
        this.whatsapp_no = whatsapp_no;
    }
}

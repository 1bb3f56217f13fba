/*
 * Holds one business card's contact details and the references to its front and back images, each
 * side as an original and a thumbnail, all as strings. It has no behaviour beyond paired getters
 * and setters. Each field starts as an empty string but may be set to null. It implements
 * Serializable without declaring serialVersionUID, so the default id is derived from the class
 * shape, and adding, removing or renaming members changes it.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class CardModel implements Serializable {
    @Nullable
    private String address = "";
    /**
     * Original and thumbnail are stored separately for each side; setting one does not update the
     * other.
     */
    @Nullable
    private String back_image_org = "";
    @Nullable
    private String back_image_thumb = "";
    /**
     * Identifier kept as text; nothing here checks its format or uniqueness.
     */
    @Nullable
    private String business_card_id = "";
    @Nullable
    private String business_name = "";
    @Nullable
    private String email_id = "";
    @Nullable
    private String front_image_org = "";
    @Nullable
    private String front_image_thumb = "";
    @Nullable
    private String full_name = "";
    /**
     * The mobile value is free text, so whatever formatting the caller supplies is kept as given.
     */
    @Nullable
    private String mobile = "";
    @Nullable
    private String website = "";

    /**
     * Every getter returns the stored value directly, which is null if a caller set null, so test
     * it before calling String methods.
     */
    @Nullable
    public final String getAddress() {
        return this.address;
    }

    @Nullable
    public final String getBack_image_org() {
        return this.back_image_org;
    }

    @Nullable
    public final String getBack_image_thumb() {
        return this.back_image_thumb;
    }

    @Nullable
    public final String getBusiness_card_id() {
        return this.business_card_id;
    }

    @Nullable
    public final String getBusiness_name() {
        return this.business_name;
    }

    @Nullable
    public final String getEmail_id() {
        return this.email_id;
    }

    @Nullable
    public final String getFront_image_org() {
        return this.front_image_org;
    }

    @Nullable
    public final String getFront_image_thumb() {
        return this.front_image_thumb;
    }

    @Nullable
    public final String getFull_name() {
        return this.full_name;
    }

    @Nullable
    public final String getMobile() {
        return this.mobile;
    }

    @Nullable
    public final String getWebsite() {
        return this.website;
    }

    /**
     * Setters store the argument as given, with no trimming or validation.
     */
    public final void setAddress(@Nullable final String address) {
        this.address = address;
    }

    public final void setBack_image_org(@Nullable final String back_image_org) {
        this.back_image_org = back_image_org;
    }

    public final void setBack_image_thumb(@Nullable final String back_image_thumb) {
        this.back_image_thumb = back_image_thumb;
    }

    public final void setBusiness_card_id(@Nullable final String business_card_id) {
        this.business_card_id = business_card_id;
    }

    public final void setBusiness_name(@Nullable final String business_name) {
        this.business_name = business_name;
    }

    public final void setEmail_id(@Nullable final String email_id) {
        this.email_id = email_id;
    }

    public final void setFront_image_org(@Nullable final String front_image_org) {
        this.front_image_org = front_image_org;
    }

    public final void setFront_image_thumb(@Nullable final String front_image_thumb) {
        this.front_image_thumb = front_image_thumb;
    }

    public final void setFull_name(@Nullable final String full_name) {
        this.full_name = full_name;
    }

    public final void setMobile(@Nullable final String mobile) {
        this.mobile = mobile;
    }

    public final void setWebsite(@Nullable final String website) {
        this.website = website;
    }
}

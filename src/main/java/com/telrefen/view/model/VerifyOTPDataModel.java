/*
 * Mutable holder for eighteen String values read back by callers: a user id, token, email, country
 * fields, a phone size, a user type, several business ids and a group of marker strings. Each
 * setter only stores the reference it is given, and each accessor returns the field as it stands,
 * with no parsing, copying or checks. No field depends on another, so the object can be filled in
 * any order and read at any time.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A new instance holds "" in every field, never null, until a setter stores something else.
 */
public final class VerifyOTPDataModel {
    @Nullable
    private String business_id = "";
    @Nullable
    private String business_setup_flow = "";
    @Nullable
    private String business_type_id = "";
    @Nullable
    private String country_code = "";
    @Nullable
    private String country_iso = "";
    @Nullable
    private String email = "";
    /**
     * Marker values such as this one are Strings, not booleans, so callers compare text; the empty
     * default is a third state beside whatever values get stored.
     */
    @Nullable
    private String is_approve = "";
    @Nullable
    private String is_business_type = "";
    @Nullable
    private String is_lng_pref = "";
    @Nullable
    private String is_trial_used = "";
    @Nullable
    private String phone_size = "";
    @Nullable
    private String token = "";
    @Nullable
    private String user_id = "";
    @Nullable
    private String userType = "";
    @Nullable
    private String is_package = "";

    @NotNull
    private String is_subscribe = "";
    @NotNull
    private String is_business_setup = "";
    @NotNull
    private String business_setup_offer_image = "";

    /**
     * Builds the object with every field at its "" default; the setters fill it afterwards.
     */
    public VerifyOTPDataModel() {
    }

    /**
     * The setters for the marker fields drop the "is" part of the field name, and their accessors
     * further down drop the "get" prefix. Code that looks for setIs_approve or getIs_approve by
     * name will not find them.
     */
    public final void set_approve(@Nullable String is_approve) {
        this.is_approve = is_approve;
    }

    public final void set_business_type(@Nullable String is_business_type) {
        this.is_business_type = is_business_type;
    }

    public final void set_lng_pref(@Nullable String is_lng_pref) {
        this.is_lng_pref = is_lng_pref;
    }

    public final void set_trial_used(@Nullable String is_trial_used) {
        this.is_trial_used = is_trial_used;
    }

    public final void set_package(@Nullable String is_package) {
        this.is_package = is_package;
    }

    public final void set_subscribe(@NotNull String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public final void set_business_setup(@NotNull String is_business_setup) {
        this.is_business_setup = is_business_setup;
    }

    /**
     * Returns the stored text as it is, which may be null once set_approve(null) has been called.
     */
    @Nullable
    public final String is_approve() {
        return this.is_approve;
    }

    @Nullable
    public final String is_business_type() {
        return this.is_business_type;
    }

    @Nullable
    public final String is_lng_pref() {
        return this.is_lng_pref;
    }

    @Nullable
    public final String is_trial_used() {
        return this.is_trial_used;
    }

    @Nullable
    public final String is_package() {
        return this.is_package;
    }

    @NotNull
    public final String is_subscribe() {
        return this.is_subscribe;
    }

    @NotNull
    public final String is_business_setup() {
        return this.is_business_setup;
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    @Nullable
    public final String getCountry_iso() {
        return this.country_iso;
    }

    public final void setCountry_iso(@Nullable String country_iso) {
        this.country_iso = country_iso;
    }

    @Nullable
    public final String getCountry_code() {
        return this.country_code;
    }

    public final void setCountry_code(@Nullable String country_code) {
        this.country_code = country_code;
    }

    @Nullable
    public final String getPhone_size() {
        return this.phone_size;
    }

    public final void setPhone_size(@Nullable String phone_size) {
        this.phone_size = phone_size;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    public final void setToken(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public final String getUser_id() {
        return this.user_id;
    }

    public final void setUser_id(@Nullable String user_id) {
        this.user_id = user_id;
    }

    @Nullable
    public final String getBusiness_type_id() {
        return this.business_type_id;
    }

    public final void setBusiness_type_id(@Nullable String business_type_id) {
        this.business_type_id = business_type_id;
    }

    @Nullable
    public final String getBusiness_id() {
        return this.business_id;
    }

    public final void setBusiness_id(@Nullable String business_id) {
        this.business_id = business_id;
    }

    @Nullable
    public final String getBusiness_setup_flow() {
        return this.business_setup_flow;
    }

    public final void setBusiness_setup_flow(@Nullable String business_setup_flow) {
        this.business_setup_flow = business_setup_flow;
    }

    @Nullable
    public final String getUserType() {
        return this.userType;
    }

    public final void setUserType(@Nullable String userType) {
        this.userType = userType;
    }

    public final void setBusiness_setup_offer_image(@NotNull String business_setup_offer_image) {
        this.business_setup_offer_image = business_setup_offer_image;
    }

    @NotNull
    public final String getBusiness_setup_offer_image() {
        return this.business_setup_offer_image;
    }
}

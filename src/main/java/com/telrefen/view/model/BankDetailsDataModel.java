/*
 * Carries eight string values for a set of bank details together with a client id, title,
 * description and mobile number, each exposed through a matching getter and setter. No method
 * reads or changes any other field, so the values can be set in any order, and nothing checks
 * their format.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class BankDetailsDataModel {

    @Nullable
    private String client_id = "";

    @Nullable
    private String title = "";

    @Nullable
    private String description = "";

    @Nullable
    private String account_holder_name = "";

    /**
     * Kept as a String rather than a number, so leading zeros and length stay exactly as set, and
     * any numeric check is left to callers.
     */
    @Nullable
    private String account_number = "";

    @Nullable
    private String ifsc_code = "";

    /**
     * Held separately from ifsc_code; nothing here keeps the two in step, so updating one leaves
     * the other unchanged.
     */
    @Nullable
    private String ifsc_code_json = "";

    @Nullable
    private String mobile_number = "";

    @Nullable
    public final String getAccount_holder_name() {
        return this.account_holder_name;
    }

    @Nullable
    public final String getAccount_number() {
        return this.account_number;
    }

    @Nullable
    public final String getClient_id() {
        return this.client_id;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getIfsc_code() {
        return this.ifsc_code;
    }

    @Nullable
    public final String getIfsc_code_json() {
        return this.ifsc_code_json;
    }

    @Nullable
    public final String getMobile_number() {
        return this.mobile_number;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setAccount_holder_name(@Nullable String account_holder_name) {
        this.account_holder_name = account_holder_name;
    }

    public final void setAccount_number(@Nullable String account_number) {
        this.account_number = account_number;
    }

    public final void setClient_id(@Nullable String client_id) {
        this.client_id = client_id;
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    public final void setIfsc_code(@Nullable String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public final void setIfsc_code_json(@Nullable String ifsc_code_json) {
        this.ifsc_code_json = ifsc_code_json;
    }

    public final void setMobile_number(@Nullable String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}

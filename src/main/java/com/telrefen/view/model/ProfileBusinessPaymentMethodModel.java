/*
 * Holds eight payment-detail strings, grouped by prefix into four pairs that each have a _code
 * field and a _no field. Every field starts empty and has its own getter and setter; the class
 * never pairs, checks or combines them, so a caller can set a _no without its _code while the
 * other pairs stay untouched.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable without a declared serialVersionUID, so adding or renaming any of the eight fields
 * changes the computed stream id and breaks reading older serialized copies.
 */
public final class ProfileBusinessPaymentMethodModel implements Serializable {

    @NotNull
    private String bhim_code = "";

    @NotNull
    private String bhim_no = "";

    @NotNull
    private String gpay_code = "";

    /**
     * The _no fields are Strings, so digits keep any leading zeros or separators the caller
     * supplied.
     */
    @NotNull
    private String gpay_no = "";

    @NotNull
    private String paytm_code = "";

    @NotNull
    private String paytm_no = "";

    @NotNull
    private String phonepay_code = "";

    @NotNull
    private String phonepay_no = "";

    @NotNull
    public final String getBhim_code() {
        return this.bhim_code;
    }

    public final void setBhim_code(@NotNull String bhim_code) {
        this.bhim_code = bhim_code;
    }

    @NotNull
    public final String getBhim_no() {
        return this.bhim_no;
    }

    public final void setBhim_no(@NotNull String bhim_no) {
        this.bhim_no = bhim_no;
    }

    @NotNull
    public final String getGpay_code() {
        return this.gpay_code;
    }

    public final void setGpay_code(@NotNull String gpay_code) {
        this.gpay_code = gpay_code;
    }

    @NotNull
    public final String getGpay_no() {
        return this.gpay_no;
    }

    /**
     * Replacing one _no leaves its matching _code as it was; callers updating a pair must call
     * both setters.
     */
    public final void setGpay_no(@NotNull String gpay_no) {
        this.gpay_no = gpay_no;
    }

    @NotNull
    public final String getPaytm_code() {
        return this.paytm_code;
    }

    public final void setPaytm_code(@NotNull String paytm_code) {
        this.paytm_code = paytm_code;
    }

    @NotNull
    public final String getPaytm_no() {
        return this.paytm_no;
    }

    public final void setPaytm_no(@NotNull String paytm_no) {
        this.paytm_no = paytm_no;
    }

    @NotNull
    public final String getPhonepay_code() {
        return this.phonepay_code;
    }

    public final void setPhonepay_code(@NotNull String phonepay_code) {
        this.phonepay_code = phonepay_code;
    }

    @NotNull
    public final String getPhonepay_no() {
        return this.phonepay_no;
    }

    public final void setPhonepay_no(@NotNull String phonepay_no) {
        this.phonepay_no = phonepay_no;
    }
}

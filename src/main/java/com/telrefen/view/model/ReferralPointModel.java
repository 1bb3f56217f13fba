/*
 * Describes one entry of point history with nine string fields covering its type codes, amount,
 * time, payment status and bank transaction id. Each field starts as "" and is read or replaced
 * through final accessors with no checks. No field depends on another, so an entry may carry a
 * bank transaction id with an empty payment status, or the reverse.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ReferralPointModel {
    @Nullable
    private String history_type = "";
    @Nullable
    private String client_mobile = "";
    @Nullable
    private String referral_point = "";
    @Nullable
    private String trns_type = "";
    @Nullable
    private String pkg_name = "";
    @Nullable
    private String coin_type = "";
    @Nullable
    private String created_at = "";
    /**
     * Status held as text; a null passed to the setter is kept, so code that calls equals on the
     * getter's result must guard against null.
     */
    @Nullable
    private String payment_status = "";
    @Nullable
    private String bank_trns_id = "";

    @Nullable
    public final String getHistory_type() {
        return this.history_type;
    }

    public final void setHistory_type(@Nullable String history_type) {
        this.history_type = history_type;
    }

    @Nullable
    public final String getClient_mobile() {
        return this.client_mobile;
    }

    public final void setClient_mobile(@Nullable String client_mobile) {
        this.client_mobile = client_mobile;
    }

    @Nullable
    public final String getReferral_point() {
        return this.referral_point;
    }

    public final void setReferral_point(@Nullable String referral_point) {
        this.referral_point = referral_point;
    }

    @Nullable
    public final String getTrns_type() {
        return this.trns_type;
    }

    public final void setTrns_type(@Nullable String trns_type) {
        this.trns_type = trns_type;
    }

    @Nullable
    public final String getPkg_name() {
        return this.pkg_name;
    }

    public final void setPkg_name(@Nullable String pkg_name) {
        this.pkg_name = pkg_name;
    }

    @Nullable
    public final String getCoin_type() {
        return this.coin_type;
    }

    public final void setCoin_type(@Nullable String coin_type) {
        this.coin_type = coin_type;
    }

    @Nullable
    public final String getCreated_at() {
        return this.created_at;
    }

    public final void setCreated_at(@Nullable String created_at) {
        this.created_at = created_at;
    }

    @Nullable
    public final String getPayment_status() {
        return this.payment_status;
    }

    public final void setPayment_status(@Nullable String payment_status) {
        this.payment_status = payment_status;
    }

    @Nullable
    public final String getBank_trns_id() {
        return this.bank_trns_id;
    }

    public final void setBank_trns_id(@Nullable String bank_trns_id) {
        this.bank_trns_id = bank_trns_id;
    }
}

/*
 * Carries one referral entry as three strings: points, creation time and a client mobile number.
 * Each starts as "" and can be replaced, including with null, through plain final accessors. The
 * creation time is unparsed text, so sorting or date arithmetic needs parsing outside this class.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ReferralModel {
    @Nullable
    private String referral_point = "";
    @Nullable
    private String created_at = "";
    @Nullable
    private String client_mobile = "";

    @Nullable
    public final String getReferral_point() {
        return this.referral_point;
    }

    public final void setReferral_point(@Nullable String referral_point) {
        this.referral_point = referral_point;
    }

    @Nullable
    public final String getCreated_at() {
        return this.created_at;
    }

    public final void setCreated_at(@Nullable String created_at) {
        this.created_at = created_at;
    }

    @Nullable
    public final String getClient_mobile() {
        return this.client_mobile;
    }

    public final void setClient_mobile(@Nullable String client_mobile) {
        this.client_mobile = client_mobile;
    }
}

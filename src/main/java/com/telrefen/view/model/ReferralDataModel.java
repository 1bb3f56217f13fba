/*
 * Holds referral counts and a page of pending ReferralModel entries. The constructor sets every
 * string to "" and the list to an empty ArrayList; after that only the list keeps a non-null
 * guarantee, because setPending_referral_data checks its argument while the six string setters
 * store null as given.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ReferralDataModel {
    @NotNull
    private ArrayList<ReferralModel> pending_referral_data;
    @Nullable
    private String page_no;
    @Nullable
    private String pending_referral;
    @Nullable
    private String success_referral;
    @Nullable
    private String total_page;
    @Nullable
    private String total_ref_point;
    @Nullable
    private String total_referral;

    /**
     * A new instance reads "" for every count and page value, so a caller parsing them as numbers
     * needs an empty-string case as well as the null case.
     */
    public ReferralDataModel() {
        this.total_ref_point = "";
        this.total_referral = "";
        this.pending_referral = "";
        this.success_referral = "";
        this.total_page = "";
        this.page_no = "";
        this.pending_referral_data = new ArrayList<>();
    }

    @Nullable
    public final String getPage_no() {
        return this.page_no;
    }

    @Nullable
    public final String getPending_referral() {
        return this.pending_referral;
    }

    @NotNull
    public final ArrayList<ReferralModel> getPending_referral_data() {
        return this.pending_referral_data;
    }

    @Nullable
    public final String getSuccess_referral() {
        return this.success_referral;
    }

    @Nullable
    public final String getTotal_page() {
        return this.total_page;
    }

    @Nullable
    public final String getTotal_ref_point() {
        return this.total_ref_point;
    }

    @Nullable
    public final String getTotal_referral() {
        return this.total_referral;
    }

    public final void setPage_no(@Nullable String page_no) {
        // No null check, so getPage_no and the other string getters can return null after a set;
        // callers should test for both null and "".
        this.page_no = page_no;
    }

    public final void setPending_referral(@Nullable String pending_referral) {
        this.pending_referral = pending_referral;
    }

    public final void setPending_referral_data(@NotNull ArrayList<ReferralModel> pending_referral_data) {
        // A null list throws here before the assignment, so the field never becomes null.
        Intrinsics.checkNotNullParameter(pending_referral_data, "<set-?>");
        this.pending_referral_data = pending_referral_data;
    }

    public final void setSuccess_referral(@Nullable String success_referral) {
        this.success_referral = success_referral;
    }

    public final void setTotal_page(@Nullable String total_page) {
        this.total_page = total_page;
    }

    public final void setTotal_ref_point(@Nullable String total_ref_point) {
        this.total_ref_point = total_ref_point;
    }

    public final void setTotal_referral(@Nullable String total_referral) {
        this.total_referral = total_referral;
    }
}

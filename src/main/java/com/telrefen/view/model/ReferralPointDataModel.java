/*
 * Wraps one page of point-history entries together with a point total and paging counters. The
 * entry list starts empty and stays non-null unless a caller passes null to its setter, which does
 * no check of its own.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReferralPointDataModel {
    @Nullable
    private String total_ref_point = "";
    /**
     * Page numbers are text, and compared as strings "10" sorts before "9", so a caller checking
     * whether page_no has reached total_page must parse both first.
     */
    @Nullable
    private String total_page = "";
    @Nullable
    private String page_no = "";
    @NotNull
    private ArrayList<ReferralPointModel> referral_data = new ArrayList<>();

    @Nullable
    public final String getTotal_ref_point() {
        return this.total_ref_point;
    }

    public final void setTotal_ref_point(@Nullable String total_ref_point) {
        this.total_ref_point = total_ref_point;
    }

    @Nullable
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@Nullable String total_page) {
        this.total_page = total_page;
    }

    @Nullable
    public final String getPage_no() {
        return this.page_no;
    }

    public final void setPage_no(@Nullable String page_no) {
        this.page_no = page_no;
    }

    /**
     * Returns the stored list itself, so adding to it changes this model; the setter likewise
     * keeps the caller's list rather than a copy.
     */
    @NotNull
    public final ArrayList<ReferralPointModel> getReferral_data() {
        return this.referral_data;
    }

    public final void setReferral_data(@NotNull ArrayList<ReferralPointModel> referral_data) {
        this.referral_data = referral_data;
    }
}

/*
 * Holds a list of BusinessModel entries plus four text values kept alongside it: three strings
 * whose names begin with is_ and a pending member request count. The list starts empty and is
 * shared by reference through its getter and setter.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessDataModel {

    @NotNull
    private ArrayList<BusinessModel> business_list = new ArrayList<>();

    @Nullable
    private String is_allowed_business_add = "";

    @Nullable
    private String is_price_show = "";

    @Nullable
    private String is_gst_verification = "";

    /**
     * Kept as text, not a number; callers must parse it and cope with the empty default or null.
     */
    @Nullable
    private String pending_member_request_count = "";

    @NotNull
    public final ArrayList<BusinessModel> getBusiness_list() {
        return this.business_list;
    }

    @Nullable
    public final String getPending_member_request_count() {
        return this.pending_member_request_count;
    }

    /**
     * Getter names for the three is_ fields drop the get prefix and keep the is_ form, while the
     * matching setters use set_ without is_, so is_allowed_business_add pairs with
     * set_allowed_business_add.
     */
    @Nullable
    public final String is_allowed_business_add() {
        return this.is_allowed_business_add;
    }

    @Nullable
    public final String is_gst_verification() {
        return this.is_gst_verification;
    }

    @Nullable
    public final String is_price_show() {
        return this.is_price_show;
    }

    public final void setBusiness_list(@NotNull ArrayList<BusinessModel> business_list) {
        this.business_list = business_list;
    }

    public final void setPending_member_request_count(@Nullable String pending_member_request_count) {
        this.pending_member_request_count = pending_member_request_count;
    }

    public final void set_allowed_business_add(@Nullable String is_allowed_business_add) {
        this.is_allowed_business_add = is_allowed_business_add;
    }

    public final void set_gst_verification(@Nullable String is_gst_verification) {
        this.is_gst_verification = is_gst_verification;
    }

    public final void set_price_show(@Nullable String is_price_show) {
        this.is_price_show = is_price_show;
    }
}

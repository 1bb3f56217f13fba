/*
 * Holds one order record as mutable String fields: order number, logo, payment order and customer
 * ids, total, currency, client, business and package ids, discount, renewal and subscription
 * details. Each getter returns its field as stored, and each setter overwrites it with no
 * validation or update to other fields, so fields can be filled in any order. Every field starts
 * as an empty string.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderNumberDataModel {
    @Nullable
    private String order_no ="";
    @Nullable
    private String logo_img ="";
    @Nullable
    private String razorpay_order_id ="";
    /**
     * The total is text, not a number, so arithmetic needs parsing by the caller.
     * Double.parseDouble on the starting empty string throws NumberFormatException; the same
     * applies to discount.
     */
    @Nullable
    private String order_total ="";
    @Nullable
    private String curr_type ="";
    @Nullable
    private String client_id ="";
    @Nullable
    private String business_id ="";
    @Nullable
    private String pkg_id ="";
    @Nullable
    private String discount ="";
    @Nullable
    private String renewal_status ="";
    @Nullable
    private String subscription_type ="";
    @NotNull
    private String is_recurring ="";

    @NotNull
    private String razorpay_customer_id ="";

    @Nullable
    public final String getBusiness_id() {
        return this.business_id;
    }

    @Nullable
    public final String getClient_id() {
        return this.client_id;
    }

    @Nullable
    public final String getCurr_type() {
        return this.curr_type;
    }

    @Nullable
    public final String getDiscount() {
        return this.discount;
    }

    @Nullable
    public final String getLogo_img() {
        return this.logo_img;
    }

    @Nullable
    public final String getOrder_no() {
        return this.order_no;
    }

    @Nullable
    public final String getOrder_total() {
        return this.order_total;
    }

    @Nullable
    public final String getPkg_id() {
        return this.pkg_id;
    }

    @NotNull
    public final String getRazorpay_customer_id() {
        return this.razorpay_customer_id;
    }

    @Nullable
    public final String getRazorpay_order_id() {
        return this.razorpay_order_id;
    }

    @Nullable
    public final String getRenewal_status() {
        return this.renewal_status;
    }

    @Nullable
    public final String getSubscription_type() {
        return this.subscription_type;
    }

    public final void setBusiness_id(@Nullable String business_id) {
        this.business_id = business_id;
    }

    public final void setClient_id(@Nullable String client_id) {
        this.client_id = client_id;
    }

    public final void setCurr_type(@Nullable String curr_type) {
        this.curr_type = curr_type;
    }

    public final void setDiscount(@Nullable String discount) {
        this.discount = discount;
    }

    public final void setLogo_img(@Nullable String logo_img) {
        this.logo_img = logo_img;
    }

    public final void setOrder_no(@Nullable String order_no) {
        this.order_no = order_no;
    }

    public final void setOrder_total(@Nullable String order_total) {
        this.order_total = order_total;
    }

    public final void setPkg_id(@Nullable String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public final void setRazorpay_customer_id(@NotNull String razorpay_customer_id) {
        this.razorpay_customer_id = razorpay_customer_id;
    }

    public final void setRazorpay_order_id(@Nullable String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public final void setRenewal_status(@Nullable String renewal_status) {
        this.renewal_status = renewal_status;
    }

    public final void setSubscription_type(@Nullable String subscription_type) {
        this.subscription_type = subscription_type;
    }

    /**
     * Named set_recurring and paired with is_recurring() below rather than a get/set pair, so both
     * accessors for this field sit at the end of the class.
     */
    public final void set_recurring(@NotNull String is_recurring) {
        this.is_recurring = is_recurring;
    }

    @NotNull
    public final String is_recurring() {
        return this.is_recurring;
    }
}

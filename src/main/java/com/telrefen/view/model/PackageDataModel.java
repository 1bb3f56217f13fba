/*
 * Groups the data for a package listing: a list of PackageModel entries, a list of PackLabelData
 * labels, and String flags and user location details. The list getters return the ArrayList held
 * by the model, so adding to or clearing a returned list changes this object. The list setters
 * keep the caller's list rather than copying it. Flag fields follow an is_/set_ accessor naming
 * instead of get/set.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageDataModel {
    /**
     * Starts as an empty list, not null, so callers can iterate before setPackage_list is ever
     * called.
     */
    @NotNull
    private ArrayList<PackageModel> package_list = new ArrayList<>();
    @NotNull
    private ArrayList<PackLabelData> lable_data = new ArrayList<>();

    @Nullable
    private String is_barcode_option_show ="";

    @Nullable
    private String user_name="";

    @Nullable
    private String city_name="";

    @Nullable
    private String state_name="";

    @Nullable
    private String is_used_stripe="";

    @Nullable
    private String is_used_stripe_india="";

    @Nullable
    private String gst_no="";

    @Nullable
    private String is_gst_enable="";

    /**
     * The one String default here that is not empty: until set_promo_code_enable runs,
     * is_promo_code_enable() returns "Y".
     */
    @Nullable
    private String is_promo_code_enable="Y";


    @Nullable
    public final String getCity_name() {
        return city_name;
    }

    @Nullable
    public final String getGst_no() {
        return gst_no;
    }

    @NotNull
    public final ArrayList<PackLabelData> getLable_data() {
        return this.lable_data;
    }

    @NotNull
    public final ArrayList<PackageModel> getPackage_list() {
        return this.package_list;
    }

    @Nullable
    public final String getState_name() {
        return state_name;
    }

    @Nullable
    public final String getUser_name() {
        return user_name;
    }

    @Nullable
    public final String is_barcode_option_show() {
        return this.is_barcode_option_show;
    }

    @Nullable
    public final String is_gst_enable() {
        return this.is_gst_enable;
    }

    @Nullable
    public final String is_promo_code_enable() {
        return this.is_promo_code_enable;
    }

    @Nullable
    public final String is_used_stripe() {
        return is_used_stripe;
    }

    @Nullable
    public final String is_used_stripe_india() {
        return is_used_stripe_india;
    }

    public final void setCity_name(@Nullable String city_name) {
        this.city_name = city_name;
    }

    public final void setGst_no(@Nullable String gst_no) {
        this.gst_no = gst_no;
    }

    /**
     * Replaces the list reference. A list obtained earlier from getLable_data is detached from the
     * model after this call, and later changes to it are no longer seen here.
     */
    public final void setLable_data(@NotNull ArrayList<PackLabelData> lable_data) {
        this.lable_data = lable_data;
    }

    public final void setPackage_list(@NotNull ArrayList<PackageModel> package_list) {
        this.package_list = package_list;
    }

    public final void setState_name(@Nullable String state_name) {
        this.state_name = state_name;
    }

    public final void setUser_name(@Nullable String user_name) {
        this.user_name = user_name;
    }

    /**
     * Writes is_barcode_option_show. As with the other flag setters below, the is_ prefix is
     * dropped from the setter name.
     */
    public final void set_barcode_option_show(@Nullable String option) {
        this.is_barcode_option_show = option;
    }

    public final void set_gst_enable(@Nullable String gst_enable) {
        this.is_gst_enable = gst_enable;
    }

    public final void set_promo_code_enable(@Nullable String promocodeEnable) {
        this.is_promo_code_enable = promocodeEnable;
    }

    public final void set_used_stripe(@Nullable String is_used_stripe) {
        this.is_used_stripe = is_used_stripe;
    }

    public final void set_used_stripe_india(@Nullable String is_used_stripe_india) {
        this.is_used_stripe_india = is_used_stripe_india;
    }
}

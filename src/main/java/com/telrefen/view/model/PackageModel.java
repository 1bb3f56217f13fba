/*
 * Describes one package offer as a Serializable bean: text fields for name, title, price, savings,
 * validity, image, currency, day counts, ids and flags, plus two lists of description rows.
 * Getters return stored values and list references as they are, and setters overwrite them without
 * checks or copying. The lists hold PackageDescModel and PackageDescLabelModel, both Serializable,
 * inside ArrayList. As a result, a whole PackageModel and its rows can pass through Java
 * serialization.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageModel implements Serializable {
    @Nullable
    private String id ="";
    @Nullable
    private String package_name ="";
    @Nullable
    private String package_title ="";
    /**
     * Price and saving_amt are kept as text. A caller doing arithmetic must parse them and handle
     * the starting empty string, which number parsers reject.
     */
    @Nullable
    private String package_price ="";
    @Nullable
    private String saving_amt ="";
    @Nullable
    private String package_validity ="";
    @Nullable
    private String package_image ="";
    @Nullable
    private String curr_type ="";
    /**
     * package_remaining_days and pack_remaining_days are separate fields with no link between
     * them; setting one leaves the other at its own value.
     */
    @Nullable
    private String package_remaining_days ="";
    @Nullable
    private String pack_remaining_days ="";
    @Nullable
    private String pack_days ="";
    /**
     * Flags such as is_active and is_recommended are Strings, so callers compare text rather than
     * test a boolean. Their accessors are is_active() with set_active and is_recommended() with
     * set_recommended.
     */
    @Nullable
    private String is_active ="";
    @Nullable
    private String pkg_dsp_data ="";
    @Nullable
    private String android_pkg_id ="";
    @Nullable
    private String is_recommended ="";

    /**
     * Starts as an empty ArrayList so iteration works before any setter runs. The declared type is
     * ArrayList, so setPackage_description accepts only that class, not any List.
     */
    @NotNull
    private ArrayList<PackageDescModel> package_description = new java.util.ArrayList<>();
    @NotNull
    private ArrayList<PackageDescLabelModel> package_lable_data = new java.util.ArrayList<>();

    @Nullable
    public final String getAndroid_pkg_id() {
        return this.android_pkg_id;
    }

    @Nullable
    public final String getCurr_type() {
        return this.curr_type;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getPack_days() {
        return this.pack_days;
    }

    @Nullable
    public final String getPack_remaining_days() {
        return this.pack_remaining_days;
    }

    /**
     * Returns the list held by the model. Changes made through it stay in this model and are
     * written out with it when the model is serialized.
     */
    @NotNull
    public final ArrayList<PackageDescModel> getPackage_description() {
        return this.package_description;
    }

    @Nullable
    public final String getPackage_image() {
        return this.package_image;
    }

    @NotNull
    public final ArrayList<PackageDescLabelModel> getPackage_lable_data() {
        return this.package_lable_data;
    }

    @Nullable
    public final String getPackage_name() {
        return this.package_name;
    }

    @Nullable
    public final String getPackage_price() {
        return this.package_price;
    }

    @Nullable
    public final String getPackage_remaining_days() {
        return this.package_remaining_days;
    }

    @Nullable
    public final String getPackage_title() {
        return this.package_title;
    }

    @Nullable
    public final String getPackage_validity() {
        return this.package_validity;
    }

    @Nullable
    public final String getPkg_dsp_data() {
        return this.pkg_dsp_data;
    }

    @Nullable
    public final String getSaving_amt() {
        return this.saving_amt;
    }

    @Nullable
    public final String is_active() {
        return this.is_active;
    }

    @Nullable
    public final String is_recommended() {
        return this.is_recommended;
    }

    public final void setAndroid_pkg_id(@Nullable String android_pkg_id) {
        this.android_pkg_id = android_pkg_id;
    }

    public final void setCurr_type(@Nullable String curr_type) {
        this.curr_type = curr_type;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setPack_days(@Nullable String pack_days) {
        this.pack_days = pack_days;
    }

    public final void setPack_remaining_days(@Nullable String pack_remaining_days) {
        this.pack_remaining_days = pack_remaining_days;
    }

    public final void setPackage_description(@NotNull ArrayList<PackageDescModel> package_description) {
        this.package_description = package_description;
    }

    public final void setPackage_image(@Nullable String package_image) {
        this.package_image = package_image;
    }

    /**
     * Swaps in the caller's list. The previous list, if still referenced elsewhere, no longer
     * belongs to this model.
     */
    public final void setPackage_lable_data(@NotNull ArrayList<PackageDescLabelModel> package_lable_data) {
        this.package_lable_data = package_lable_data;
    }

    public final void setPackage_name(@Nullable String package_name) {
        this.package_name = package_name;
    }

    public final void setPackage_price(@Nullable String package_price) {
        this.package_price = package_price;
    }

    public final void setPackage_remaining_days(@Nullable String package_remaining_days) {
        this.package_remaining_days = package_remaining_days;
    }

    public final void setPackage_title(@Nullable String package_title) {
        this.package_title = package_title;
    }

    public final void setPackage_validity(@Nullable String package_validity) {
        this.package_validity = package_validity;
    }

    public final void setPkg_dsp_data(@Nullable String pkg_dsp_data) {
        this.pkg_dsp_data = pkg_dsp_data;
    }

    public final void setSaving_amt(@Nullable String saving_amt) {
        this.saving_amt = saving_amt;
    }

    public final void set_active(@Nullable String is_active) {
        this.is_active = is_active;
    }

    public final void set_recommended(@Nullable String is_recommended) {
        this.is_recommended = is_recommended;
    }
}

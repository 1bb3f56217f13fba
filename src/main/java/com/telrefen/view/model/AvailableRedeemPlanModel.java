/*
 * Carries one plan entry as nine nullable text fields that start as empty strings. No setter
 * checks its argument, so any field can become null. Every getter may therefore return null, even
 * though a freshly built object returns empty text.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class AvailableRedeemPlanModel {
    @Nullable
    private String curr_type;

    @Nullable
    private String id;

    @Nullable
    private String ios_pkg_id;

    @Nullable
    private String package_image;

    @Nullable
    private String package_name;

    @Nullable
    private String package_title;

    @Nullable
    private String package_validity;

    @Nullable
    private String redeem_disc;

    @Nullable
    private String redeem_disc_2;

    /**
     * Empty defaults mean callers see empty text until a setter runs. After that, null is
     * possible, so code reading these fields must handle both.
     */
    public AvailableRedeemPlanModel() {
        this.id = "";
        this.package_name = "";
        this.package_title = "";
        this.redeem_disc = "";
        this.redeem_disc_2 = "";
        this.curr_type = "";
        this.package_validity = "";
        this.package_image = "";
        this.ios_pkg_id = "";
    }

    @Nullable
    public final String getCurr_type() {
        return this.curr_type;
    }

    /**
     * May return null after setId(null); the id is text, so any format passes.
     */
    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getIos_pkg_id() {
        return this.ios_pkg_id;
    }

    @Nullable
    public final String getPackage_image() {
        return this.package_image;
    }

    @Nullable
    public final String getPackage_name() {
        return this.package_name;
    }

    @Nullable
    public final String getPackage_title() {
        return this.package_title;
    }

    /**
     * Validity is held as text with no parsing here; callers convert it themselves.
     */
    @Nullable
    public final String getPackage_validity() {
        return this.package_validity;
    }

    @Nullable
    public final String getRedeem_disc() {
        return this.redeem_disc;
    }

    @Nullable
    public final String getRedeem_disc_2() {
        return this.redeem_disc_2;
    }

    /**
     * Stores the argument as given, null included; no check runs before the write.
     */
    public final void setCurr_type(@Nullable String curr_type) {
        this.curr_type = curr_type;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setIos_pkg_id(@Nullable String ios_pkg_id) {
        this.ios_pkg_id = ios_pkg_id;
    }

    public final void setPackage_image(@Nullable String package_image) {
        this.package_image = package_image;
    }

    public final void setPackage_name(@Nullable String package_name) {
        this.package_name = package_name;
    }

    public final void setPackage_title(@Nullable String package_title) {
        this.package_title = package_title;
    }

    public final void setPackage_validity(@Nullable String package_validity) {
        this.package_validity = package_validity;
    }

    /**
     * Null or any text is accepted and replaces the old value.
     */
    public final void setRedeem_disc(@Nullable String redeem_disc) {
        this.redeem_disc = redeem_disc;
    }

    /**
     * Same unchecked write as setRedeem_disc, for the second field.
     */
    public final void setRedeem_disc_2(@Nullable String redeem_disc_2) {
        this.redeem_disc_2 = redeem_disc_2;
    }
}

/*
 * Holds two lists of BusinessTypeModel entries, one general and one popular, plus a total page
 * value and an onboarding value, both as text. Every field starts as an empty string or empty
 * list, getters hand back the stored objects themselves, and setters replace them by reference. No
 * field reads null unless a caller stores one.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BusinessTypeDataModel {
    @NotNull
    private ArrayList<BusinessTypeModel> business_type = new ArrayList<>();
    @NotNull
    private ArrayList<BusinessTypeModel> popular_business_type = new ArrayList<>();
    @NotNull
    private String total_page = "";

    @NotNull
    private String isBusinessSetupOnBoard = "";

    /**
     * Returns the model's own list, so adding to it or clearing it changes this model.
     */
    @NotNull
    public final ArrayList<BusinessTypeModel> getBusiness_type() {
        return this.business_type;
    }

    @NotNull
    public final ArrayList<BusinessTypeModel> getPopular_business_type() {
        return this.popular_business_type;
    }

    /**
     * The page total is text, so it must be converted before it is compared with a page index.
     */
    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    @NotNull
    public final String isBusinessSetupOnBoard() {
        return this.isBusinessSetupOnBoard;
    }

    public final void setBusinessSetupOnBoard(@NotNull final String isBusinessSetupOnBoard) {
        this.isBusinessSetupOnBoard = isBusinessSetupOnBoard;
    }

    public final void setBusiness_type(@NotNull final ArrayList<BusinessTypeModel> business_type) {
        this.business_type = business_type;
    }

    public final void setPopular_business_type(@NotNull final ArrayList<BusinessTypeModel> popular_business_type) {
        this.popular_business_type = popular_business_type;
    }

    public final void setTotal_page(@NotNull final String total_page) {
        this.total_page = total_page;
    }
}

/*
 * Wraps the service_product_detail list of ProfileBusinessProductModel entries and is
 * Serializable; serializing it writes each element as well, which works because ArrayList and
 * ProfileBusinessProductModel both implement Serializable.
 */
package com.telrefen.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessProductDataModel implements Serializable {

    @NotNull
    private ArrayList<ProfileBusinessProductModel> service_product_detail = new ArrayList<>();

    @NotNull
    public final ArrayList<ProfileBusinessProductModel> getService_product_detail() {
        return this.service_product_detail;
    }

    public final void setService_product_detail(@NotNull ArrayList<ProfileBusinessProductModel> service_product_detail) {
        this.service_product_detail = service_product_detail;
    }
}

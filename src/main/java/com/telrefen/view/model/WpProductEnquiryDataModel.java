/*
 * Holds a page count and a list of WpProductEnquiryModel entries. The setters store the given
 * values as they are, and the getters return those same references.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class WpProductEnquiryDataModel {
    @NotNull
    private String total_page = "";
    /**
     * Starts as an empty ArrayList, so callers can add to or iterate it without a null check.
     */
    @NotNull
    private ArrayList<WpProductEnquiryModel> product_enquiry_detail = new ArrayList<>();

    /**
     * Leaves the count at "" and the list empty until the setters run.
     */
    public WpProductEnquiryDataModel() {
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    @NotNull
    public final ArrayList<WpProductEnquiryModel> getProduct_enquiry_detail() {
        return this.product_enquiry_detail;
    }

    public final void setProduct_enquiry_detail(@NotNull ArrayList<WpProductEnquiryModel> product_enquiry_detail) {
        this.product_enquiry_detail = product_enquiry_detail;
    }
}

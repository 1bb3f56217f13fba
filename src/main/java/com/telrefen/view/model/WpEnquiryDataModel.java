/*
 * Holds a page count and a list of WpEnquiryModel entries, both set and read directly.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class WpEnquiryDataModel {

    /**
     * Kept as text, so "" must be handled before Integer.parseInt is used on it.
     */
    @NotNull
    private String total_page = "";

    @NotNull
    private ArrayList<WpEnquiryModel> enquiry_detail = new ArrayList<WpEnquiryModel>();

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    /**
     * Returns the held list itself; a caller's additions change this object.
     */
    @NotNull
    public final ArrayList<WpEnquiryModel> getEnquiry_detail() {
        return this.enquiry_detail;
    }

    public final void setEnquiry_detail(@NotNull ArrayList<WpEnquiryModel> enquiry_detail) {
        this.enquiry_detail = enquiry_detail;
    }
}

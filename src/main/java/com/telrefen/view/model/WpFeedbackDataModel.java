/*
 * Holds a page count and a list of WpFeedbackModel entries, and hands back the same references it
 * stores.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class WpFeedbackDataModel {

    @NotNull
    private String total_page = "";

    /**
     * Starts empty, not null, so a fresh object iterates to nothing instead of failing.
     */
    @NotNull
    private ArrayList<WpFeedbackModel> feedback_detail = new ArrayList<WpFeedbackModel>();

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    @NotNull
    public final ArrayList<WpFeedbackModel> getFeedback_detail() {
        return this.feedback_detail;
    }

    public final void setFeedback_detail(@NotNull ArrayList<WpFeedbackModel> feedback_detail) {
        this.feedback_detail = feedback_detail;
    }
}

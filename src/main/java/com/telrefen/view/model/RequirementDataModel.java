/*
 * Wraps one page of suggestion entries with page_no and total_page. All three fields are marked
 * not-null and initialised, so a new instance holds an empty list and two empty strings.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class RequirementDataModel {
    @NotNull
    private ArrayList<RequirementModel> suggestion_data = new ArrayList<>();
    @NotNull
    private String page_no = "";
    @NotNull
    private String total_page = "";

    /**
     * Returns the live list, so appending the next page's entries to it grows this same object.
     */
    @NotNull
    public final ArrayList<RequirementModel> getSuggestion_data() {
        return this.suggestion_data;
    }

    public final void setSuggestion_data(@NotNull ArrayList<RequirementModel> suggestion_data) {
        this.suggestion_data = suggestion_data;
    }

    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    public final void setPage_no(@NotNull String page_no) {
        this.page_no = page_no;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }
}

/*
 * Wraps one page of logo templates: page_no and total_page as strings, plus the list of
 * LogoTemplate entries for that page.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class LogoTemplateData {
    private String total_page = "";
    private String page_no = "";
    private ArrayList<LogoTemplate> logo_template_data = new ArrayList<>();

    @NotNull
    public final ArrayList<LogoTemplate> getLogo_template_data() {
        // Returns the stored list itself, so adding or removing through the result changes this
        // object's contents.
        return this.logo_template_data;
    }

    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setLogo_template_data(@NotNull ArrayList<LogoTemplate> logo_template_data) {
        // Null is rejected. The given list is kept by reference, not copied, so later changes the
        // caller makes to it show up here.
        Intrinsics.checkNotNullParameter(logo_template_data, "<set-?>");
        this.logo_template_data = logo_template_data;
    }

    public final void setPage_no(@NotNull String page_no) {
        Intrinsics.checkNotNullParameter(page_no, "<set-?>");
        this.page_no = page_no;
    }

    public final void setTotal_page(@NotNull String total_page) {
        Intrinsics.checkNotNullParameter(total_page, "<set-?>");
        this.total_page = total_page;
    }
}

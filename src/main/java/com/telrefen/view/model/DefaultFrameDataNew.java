/*
 * Holds paging text, a political flag string, a list of DefaultFrameNew footers and a list of
 * RandomImageModel. Every field starts as an empty string or empty list rather than null.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameDataNew {

    /**
     * Page counts are stored as strings, so arithmetic on them needs parsing first. The empty
     * default is not a valid number and has to be handled before parsing.
     */
    @NotNull
    private String total_page = "";

    @NotNull
    private String page_no = "";

    @NotNull
    private String is_political = "";

    @NotNull
    private ArrayList<DefaultFrameNew> footer_data = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img = new ArrayList<>();

    @NotNull
    public final ArrayList<DefaultFrameNew> getFooter_data() {
        return this.footer_data;
    }

    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandom_cat_img() {
        return this.random_cat_img;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    /**
     * The accessor for is_political uses the field name without a get prefix, and its setter is
     * named set_political. The pair does not follow the getX/setX pattern.
     */
    @NotNull
    public final String is_political() {
        return this.is_political;
    }

    public final void setFooter_data(@NotNull ArrayList<DefaultFrameNew> footer_data) {
        this.footer_data = footer_data;
    }

    public final void setPage_no(@NotNull String page_no) {
        this.page_no = page_no;
    }

    public final void setRandom_cat_img(@NotNull ArrayList<RandomImageModel> random_cat_img) {
        this.random_cat_img = random_cat_img;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    public final void set_political(@NotNull String is_political) {
        this.is_political = is_political;
    }
}

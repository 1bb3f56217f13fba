/*
 * Holds one page of DefaultFrameJSONModel entries, together with total_page and page_no text and a
 * RandomImageModel list. All fields default to empty values.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameJSONDataModel {

    /**
     * Both paging values are strings whose default is "". Comparing them as numbers requires
     * parsing first, and the empty default must be handled separately.
     */
    @NotNull
    private String total_page = "";

    @NotNull
    private String page_no = "";

    @NotNull
    private ArrayList<DefaultFrameJSONModel> frame_data = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it show up in this object.
     */
    @NotNull
    public final ArrayList<DefaultFrameJSONModel> getFrame_data() {
        return this.frame_data;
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

    public final void setFrame_data(@NotNull ArrayList<DefaultFrameJSONModel> frame_data) {
        this.frame_data = frame_data;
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
}

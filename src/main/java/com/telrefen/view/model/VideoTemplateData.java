/*
 * Groups one page of VideoTemplate entries with two page counters kept as Strings, so a caller
 * parses them before comparing or adding.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class VideoTemplateData {
    @NotNull
    private String total_page = "";
    @NotNull
    private String page_no = "";
    /**
     * Starts as an empty list, not null, so iterating a fresh object simply does nothing.
     */
    @NotNull
    private ArrayList<VideoTemplate> video_template_data = new ArrayList<>();

    public VideoTemplateData() {
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setTotal_page(@NotNull String total_page) {
        this.total_page = total_page;
    }

    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    public final void setPage_no(@NotNull String page_no) {
        this.page_no = page_no;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing the result changes this
     * object.
     */
    @NotNull
    public final ArrayList<VideoTemplate> getVideo_template_data() {
        return this.video_template_data;
    }

    public final void setVideo_template_data(@NotNull ArrayList<VideoTemplate> video_template_data) {
        this.video_template_data = video_template_data;
    }
}

/*
 * Wraps one page of reels results: page_no and total_page as strings, the Reels items of that page
 * and a separate Frame list, each non-null by default and guarded against null by its setter.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ReelsData {
    @NotNull
    private String total_page = "";
    /**
     * Both page values are text, so they must be parsed before being compared to detect the last
     * page; as strings, "10" sorts before "9".
     */
    @NotNull
    private String page_no = "";
    @NotNull
    private ArrayList<Reels> reels_data = new ArrayList<>();
    /**
     * This Frame list is separate from each Reels item's own frame_data; nothing here merges the
     * two or copies one into the other.
     */
    @NotNull
    private ArrayList<Frame> frame_data = new ArrayList<>();

    @NotNull
    public final ArrayList<Frame> getFrame_data() {
        return frame_data;
    }

    @NotNull
    public final String getPage_no() {
        return page_no;
    }

    @NotNull
    public final ArrayList<Reels> getReels_data() {
        return reels_data;
    }

    @NotNull
    public final String getTotal_page() {
        return total_page;
    }

    public final void setFrame_data(@NotNull ArrayList<Frame> frame_data) {
        Intrinsics.checkNotNullParameter(frame_data, "<set-?>");
        this.frame_data = frame_data;
    }

    public final void setPage_no(@NotNull String page_no) {
        Intrinsics.checkNotNullParameter(page_no, "<set-?>");
        this.page_no = page_no;
    }

    public final void setReels_data(@NotNull ArrayList<Reels> reels_data) {
        Intrinsics.checkNotNullParameter(reels_data, "<set-?>");
        this.reels_data = reels_data;
    }

    public final void setTotal_page(@NotNull String total_page) {
        Intrinsics.checkNotNullParameter(total_page, "<set-?>");
        this.total_page = total_page;
    }
}

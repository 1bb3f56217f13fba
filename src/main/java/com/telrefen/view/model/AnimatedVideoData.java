/*
 * Pairs a page of AnimatedVideo items with page_no and total_page, both held as text that starts
 * empty.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class AnimatedVideoData {
    @NotNull
    private ArrayList<AnimatedVideo> lottie_data;

    @NotNull
    private String page_no;

    @NotNull
    private String total_page;

    /**
     * The list starts empty, so an object with no items and an object never filled look the same
     * through getLottie_data.
     */
    public AnimatedVideoData() {
        this.lottie_data = new ArrayList<>();
        this.total_page = "";
        this.page_no = "";
    }

    @NotNull
    public final ArrayList<AnimatedVideo> getLottie_data() {
        return this.lottie_data;
    }

    /**
     * Held as a string, so it must be parsed before comparing with total_page. As text, "10" sorts
     * before "9".
     */
    @NotNull
    public final String getPage_no() {
        return this.page_no;
    }

    @NotNull
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setLottie_data(@NotNull ArrayList<AnimatedVideo> lottie_data) {
        Intrinsics.checkNotNullParameter(lottie_data, "<set-?>");
        this.lottie_data = lottie_data;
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

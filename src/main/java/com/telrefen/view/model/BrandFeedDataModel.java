/*
 * Wraps one page of brand feed entries: a list of BrandFeedModel items plus a total page count
 * held as text.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrandFeedDataModel {

    @Nullable
    private String total_page = "";

    /**
     * Starts empty rather than null. The getter returns this same list and the setter stores the
     * given list without copying, so edits through either reference change the model.
     */
    @NotNull
    private ArrayList<BrandFeedModel> feed_blog_data = new ArrayList<>();

    @NotNull
    public final ArrayList<BrandFeedModel> getFeed_blog_data() {
        return this.feed_blog_data;
    }

    @Nullable
    public final String getTotal_page() {
        return this.total_page;
    }

    public final void setFeed_blog_data(@NotNull ArrayList<BrandFeedModel> feed_blog_data) {
        this.feed_blog_data = feed_blog_data;
    }

    public final void setTotal_page(@Nullable String total_page) {
        this.total_page = total_page;
    }
}

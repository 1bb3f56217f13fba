/*
 * Describes one media item attached to a feed entry, with fields for an image, a video URL and id,
 * and a media type string. All four start empty, accept null through their setters, and are
 * independent of each other; nothing here checks that media_type agrees with which of the image or
 * video fields is filled.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class BrandFeedMediaModel {

    @Nullable
    private String feed_video_url = "";

    @Nullable
    private String feed_video_id = "";

    @Nullable
    private String feed_img = "";

    @Nullable
    private String media_type = "";

    @Nullable
    public final String getFeed_img() {
        return this.feed_img;
    }

    @Nullable
    public final String getFeed_video_id() {
        return this.feed_video_id;
    }

    @Nullable
    public final String getFeed_video_url() {
        return this.feed_video_url;
    }

    @Nullable
    public final String getMedia_type() {
        return this.media_type;
    }

    public final void setFeed_img(@Nullable String feed_img) {
        this.feed_img = feed_img;
    }

    public final void setFeed_video_id(@Nullable String feed_video_id) {
        this.feed_video_id = feed_video_id;
    }

    public final void setFeed_video_url(@Nullable String feed_video_url) {
        this.feed_video_url = feed_video_url;
    }

    public final void setMedia_type(@Nullable String media_type) {
        this.media_type = media_type;
    }
}

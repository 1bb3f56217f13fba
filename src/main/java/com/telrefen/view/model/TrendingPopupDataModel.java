/*
 * Holds the settings for one popup: whether it redirects and to what, two image references, and a
 * one-time display flag. Every value is a nullable string that starts as "", so the redirect and
 * one-time flags reach callers as text to be compared, not as booleans.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class TrendingPopupDataModel {
    /**
     * is_redirect, redirect_type and redirect_id are each set on their own, and nothing here
     * checks that they agree.
     */
    @Nullable
    private String is_redirect = "";
    @Nullable
    private String redirect_type = "";
    @Nullable
    private String redirect_id = "";
    @Nullable
    private String org_img = "";
    @Nullable
    private String thumb_img = "";
    /**
     * The one-time flag is only stored; this class does not track whether the popup has already
     * been shown.
     */
    @Nullable
    private String display_one_time = "";

    /**
     * Read with is_redirect() and written with set_redirect() rather than get/set names.
     */
    @Nullable
    public final String is_redirect() {
        return this.is_redirect;
    }

    public final void set_redirect(@Nullable String is_redirect) {
        this.is_redirect = is_redirect;
    }

    @Nullable
    public final String getRedirect_type() {
        return this.redirect_type;
    }

    public final void setRedirect_type(@Nullable String redirect_type) {
        this.redirect_type = redirect_type;
    }

    @Nullable
    public final String getRedirect_id() {
        return this.redirect_id;
    }

    public final void setRedirect_id(@Nullable String redirect_id) {
        this.redirect_id = redirect_id;
    }

    @Nullable
    public final String getOrg_img() {
        return this.org_img;
    }

    public final void setOrg_img(@Nullable String org_img) {
        this.org_img = org_img;
    }

    @Nullable
    public final String getThumb_img() {
        return this.thumb_img;
    }

    public final void setThumb_img(@Nullable String thumb_img) {
        this.thumb_img = thumb_img;
    }

    @Nullable
    public final String getDisplay_one_time() {
        return this.display_one_time;
    }

    public final void setDisplay_one_time(@Nullable String display_one_time) {
        this.display_one_time = display_one_time;
    }
}

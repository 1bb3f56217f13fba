/*
 * Holds five non-null strings for a popup and its redirect. Each starts empty and is accessed
 * through direct getters and setters, with no checks or conversion.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class GiftPackageModel {
    @NotNull
    private String is_show_gift_popup = "";
    @NotNull
    private String gift_popup_title = "";
    @NotNull
    private String gift_popup_description = "";
    /**
     * redirect_type and redirect_id are independent fields. Nothing here keeps them in step, so
     * setting one leaves the other as it was.
     */
    @NotNull
    private String redirect_type = "";
    @NotNull
    private String redirect_id = "";

    /**
     * Returns the flag as raw text with no boolean conversion, so callers decide how to read
     * values such as the empty default.
     */
    @NotNull
    public final String is_show_gift_popup() {
        return this.is_show_gift_popup;
    }

    /**
     * Assigns the argument directly and does not check for null, despite the annotation.
     */
    public final void set_show_gift_popup(@NotNull String is_show_gift_popup) {
        this.is_show_gift_popup = is_show_gift_popup;
    }

    @NotNull
    public final String getGift_popup_title() {
        return this.gift_popup_title;
    }

    public final void setGift_popup_title(@NotNull String gift_popup_title) {
        this.gift_popup_title = gift_popup_title;
    }

    @NotNull
    public final String getGift_popup_description() {
        return this.gift_popup_description;
    }

    public final void setGift_popup_description(@NotNull String gift_popup_description) {
        this.gift_popup_description = gift_popup_description;
    }

    @NotNull
    public final String getRedirect_type() {
        return this.redirect_type;
    }

    public final void setRedirect_type(@NotNull String redirect_type) {
        this.redirect_type = redirect_type;
    }

    @NotNull
    public final String getRedirect_id() {
        return this.redirect_id;
    }

    public final void setRedirect_id(@NotNull String redirect_id) {
        this.redirect_id = redirect_id;
    }
}

/*
 * Holds five configuration strings: an availability flag, a provider name, two endpoint URLs and a
 * free credit value. All five start as "". Unlike the referral models, these fields are marked
 * not-null, though the setters assign whatever they receive with no check of their own.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class RemoveBgConfig {
    @NotNull
    private String is_available_removebg = "";
    /**
     * The provider is free text, and this class does not use it to choose between removebg_api_url
     * and local_api_url; any such choice is made by the caller.
     */
    @NotNull
    private String rem_bg_provider = "";
    @NotNull
    private String removebg_api_url = "";
    @NotNull
    private String removebg_free_business_credit = "";
    @NotNull
    private String local_api_url = "";

    /**
     * The getter keeps the is_ prefix while its setter drops it, unlike the getX/setX pairs below.
     */
    @NotNull
    public final String is_available_removebg() {
        return this.is_available_removebg;
    }

    public final void set_available_removebg(@NotNull String is_available_removebg) {
        this.is_available_removebg = is_available_removebg;
    }

    @NotNull
    public final String getRem_bg_provider() {
        return this.rem_bg_provider;
    }

    public final void setRem_bg_provider(@NotNull String rem_bg_provider) {
        this.rem_bg_provider = rem_bg_provider;
    }

    @NotNull
    public final String getRemovebg_api_url() {
        return this.removebg_api_url;
    }

    public final void setRemovebg_api_url(@NotNull String removebg_api_url) {
        this.removebg_api_url = removebg_api_url;
    }

    @NotNull
    public final String getRemovebg_free_business_credit() {
        return this.removebg_free_business_credit;
    }

    public final void setRemovebg_free_business_credit(@NotNull String removebg_free_business_credit) {
        this.removebg_free_business_credit = removebg_free_business_credit;
    }

    @NotNull
    public final String getLocal_api_url() {
        return this.local_api_url;
    }

    public final void setLocal_api_url(@NotNull String local_api_url) {
        this.local_api_url = local_api_url;
    }
}

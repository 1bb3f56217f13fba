/*
 * Holds eleven non-null strings and two lists, all starting empty, with getters and setters that
 * read or replace them directly. Credit amounts and the eligibility flag stay as raw text, so
 * parsing is left to callers. Both list getters return the live lists, and both list setters keep
 * the caller's reference instead of copying it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class GiftVoucherDataModel {
    @NotNull
    private String referal_link = "";
    @NotNull
    private String is_eligible = "";
    @NotNull
    private String eligible_message = "";
    @NotNull
    private String title = "";
    @NotNull
    private String description = "";
    /**
     * total_credit and remaining_credit are separate strings. Nothing computes one from the other
     * or checks that the remaining amount stays within the total.
     */
    @NotNull
    private String total_credit = "";
    @NotNull
    private String remaining_credit = "";
    @NotNull
    private String credit_status = "";
    @NotNull
    private String share_message = "";
    @NotNull
    private String uriPrefix = "";
    /**
     * Starts as an empty list, so a new instance yields zero history entries.
     */
    @NotNull
    private ArrayList<SharedGiftHistoryModel> shared_gift_history = new ArrayList();
    @NotNull
    private String about_note = "";
    /**
     * Keeps strings in insertion order, and ArrayList enforces no uniqueness, so duplicates and
     * empty strings are allowed.
     */
    @NotNull
    private ArrayList<String> about_details_array = new ArrayList();

    @NotNull
    public final String getReferal_link() {
        return this.referal_link;
    }

    public final void setReferal_link(@NotNull String referal_link) {
        this.referal_link = referal_link;
    }

    /**
     * Returns the stored string as is, so the caller must interpret values such as the empty
     * default.
     */
    @NotNull
    public final String is_eligible() {
        return this.is_eligible;
    }

    public final void set_eligible(@NotNull String is_eligible) {
        this.is_eligible = is_eligible;
    }

    @NotNull
    public final String getEligible_message() {
        return this.eligible_message;
    }

    public final void setEligible_message(@NotNull String eligible_message) {
        this.eligible_message = eligible_message;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@NotNull String description) {
        this.description = description;
    }

    @NotNull
    public final String getTotal_credit() {
        return this.total_credit;
    }

    public final void setTotal_credit(@NotNull String total_credit) {
        this.total_credit = total_credit;
    }

    @NotNull
    public final String getRemaining_credit() {
        return this.remaining_credit;
    }

    public final void setRemaining_credit(@NotNull String remaining_credit) {
        this.remaining_credit = remaining_credit;
    }

    @NotNull
    public final String getCredit_status() {
        return this.credit_status;
    }

    public final void setCredit_status(@NotNull String credit_status) {
        this.credit_status = credit_status;
    }

    @NotNull
    public final String getShare_message() {
        return this.share_message;
    }

    public final void setShare_message(@NotNull String share_message) {
        this.share_message = share_message;
    }

    @NotNull
    public final String getUriPrefix() {
        return this.uriPrefix;
    }

    public final void setUriPrefix(@NotNull String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    /**
     * Returns the live list, so adding to it changes this object's history directly.
     */
    @NotNull
    public final ArrayList<SharedGiftHistoryModel> getShared_gift_history() {
        return this.shared_gift_history;
    }

    public final void setShared_gift_history(@NotNull ArrayList<SharedGiftHistoryModel> shared_gift_history) {
        this.shared_gift_history = shared_gift_history;
    }

    @NotNull
    public final String getAbout_note() {
        return this.about_note;
    }

    public final void setAbout_note(@NotNull String about_note) {
        this.about_note = about_note;
    }

    @NotNull
    public final ArrayList<String> getAbout_details_array() {
        return this.about_details_array;
    }

    /**
     * Stores the given reference without copying, so the caller and this object share one list.
     */
    public final void setAbout_details_array(@NotNull ArrayList<String> about_details_array) {
        this.about_details_array = about_details_array;
    }
}

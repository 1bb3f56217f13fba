/*
 * Carries frame suggestions: a list of DefaultFrameSuggestionModel, two RandomImageModel lists
 * (plain and a4), two frame-count strings and four ticket-related strings. Unlike most models
 * here, the string fields are marked Nullable, so their getters may return null once a setter has
 * received null. The three lists are NotNull and start empty.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultFrameSuggestionDataModel {

    /**
     * The counts are strings that start as "". Readers must handle null, empty and non-numeric
     * text before treating them as numbers.
     */
    @Nullable
    private String selected_frame_count = "";

    @Nullable
    private String custom_frame_count = "";

    @NotNull
    private ArrayList<DefaultFrameSuggestionModel> frame_data = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img_a4 = new ArrayList<>();

    /**
     * is_generate_ticket is a text flag with no fixed set of values defined here. The three
     * message strings that follow it also start empty.
     */
    @Nullable
    private String is_generate_ticket = "";

    @Nullable
    private String ticket_generate_title = "";

    @Nullable
    private String ticket_generate_message = "";

    @Nullable
    private String ticket_generate_limit_over_msg = "";

    /**
     * Nullable getters return exactly what was last set, which can be null. Callers should check
     * for null before calling String methods on the result.
     */
    @Nullable
    public final String getCustom_frame_count() {
        return this.custom_frame_count;
    }

    @NotNull
    public final ArrayList<DefaultFrameSuggestionModel> getFrame_data() {
        return this.frame_data;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandom_cat_img() {
        return this.random_cat_img;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandom_cat_img_a4() {
        return this.random_cat_img_a4;
    }

    @Nullable
    public final String getSelected_frame_count() {
        return this.selected_frame_count;
    }

    @Nullable
    public final String getTicket_generate_limit_over_msg() {
        return this.ticket_generate_limit_over_msg;
    }

    @Nullable
    public final String getTicket_generate_message() {
        return this.ticket_generate_message;
    }

    @Nullable
    public final String getTicket_generate_title() {
        return this.ticket_generate_title;
    }

    @Nullable
    public final String is_generate_ticket() {
        return this.is_generate_ticket;
    }

    public final void setCustom_frame_count(@Nullable String custom_frame_count) {
        this.custom_frame_count = custom_frame_count;
    }

    /**
     * The setter keeps the caller's list rather than copying it, so later changes to that list are
     * visible through this object.
     */
    public final void setFrame_data(@NotNull ArrayList<DefaultFrameSuggestionModel> frame_data) {
        this.frame_data = frame_data;
    }

    public final void setRandom_cat_img(@NotNull ArrayList<RandomImageModel> random_cat_img) {
        this.random_cat_img = random_cat_img;
    }

    public final void setRandom_cat_img_a4(@NotNull ArrayList<RandomImageModel> random_cat_img_a4) {
        this.random_cat_img_a4 = random_cat_img_a4;
    }

    public final void setSelected_frame_count(@Nullable String selected_frame_count) {
        this.selected_frame_count = selected_frame_count;
    }

    public final void setTicket_generate_limit_over_msg(@Nullable String ticket_generate_limit_over_msg) {
        this.ticket_generate_limit_over_msg = ticket_generate_limit_over_msg;
    }

    public final void setTicket_generate_message(@Nullable String ticket_generate_message) {
        this.ticket_generate_message = ticket_generate_message;
    }

    public final void setTicket_generate_title(@Nullable String ticket_generate_title) {
        this.ticket_generate_title = ticket_generate_title;
    }

    /**
     * This setter and is_generate_ticket() work as the setter and getter for the same field, even
     * though neither uses the get/set naming pattern.
     */
    public final void set_generate_ticket(@Nullable String is_generate_ticket) {
        this.is_generate_ticket = is_generate_ticket;
    }
}

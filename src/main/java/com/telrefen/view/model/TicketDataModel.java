/*
 * Carries a ticket summary: three status counts, a coin total, the settings for creating a new
 * ticket and the list of TicketModel rows. Every scalar value is a string that starts as "" but
 * can be set to null, so readers must handle both. The list getter and setter pass the same
 * ArrayList reference in and out, so the list is shared with whoever supplied or fetched it.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TicketDataModel {
    /**
     * Counts are held as text, not numbers, so a caller doing arithmetic must parse them and cope
     * with both the "" default and null.
     */
    @Nullable
    private String open_ticket_count = "";
    @Nullable
    private String inprogress_ticket_count = "";
    @Nullable
    private String close_ticket_count = "";
    @Nullable
    private String total_coin = "";
    /**
     * Kept as a string rather than a boolean, so any test of it compares text.
     */
    @Nullable
    private String is_generate_ticket = "";
    @Nullable
    private String ticket_generate_title = "";
    @Nullable
    private String ticket_generate_message = "";
    @Nullable
    private String ticket_generate_limit_over_msg = "";

    @Nullable
    public final String getTicket_generate_limit_over_msg() {
        return this.ticket_generate_limit_over_msg;
    }

    public final void setTicket_generate_limit_over_msg(@Nullable String ticket_generate_limit_over_msg) {
        this.ticket_generate_limit_over_msg = ticket_generate_limit_over_msg;
    }

    /**
     * Declared after the methods above but initialised like the other fields, so each new instance
     * starts with its own empty list.
     */
    @NotNull
    private ArrayList<TicketModel> ticket_list = new ArrayList<>();

    @Nullable
    public final String getOpen_ticket_count() {
        return this.open_ticket_count;
    }

    public final void setOpen_ticket_count(@Nullable String open_ticket_count) {
        this.open_ticket_count = open_ticket_count;
    }

    @Nullable
    public final String getInprogress_ticket_count() {
        return this.inprogress_ticket_count;
    }

    public final void setInprogress_ticket_count(@Nullable String inprogress_ticket_count) {
        this.inprogress_ticket_count = inprogress_ticket_count;
    }

    @Nullable
    public final String getClose_ticket_count() {
        return this.close_ticket_count;
    }

    public final void setClose_ticket_count(@Nullable String close_ticket_count) {
        this.close_ticket_count = close_ticket_count;
    }

    @Nullable
    public final String getTotal_coin() {
        return this.total_coin;
    }

    public final void setTotal_coin(@Nullable String total_coin) {
        this.total_coin = total_coin;
    }

    /**
     * Returns the live list, not a copy; adding or removing items changes this model.
     */
    @NotNull
    public final ArrayList<TicketModel> getTicket_list() {
        return this.ticket_list;
    }

    public final void setTicket_list(@NotNull ArrayList<TicketModel> ticket_list) {
        this.ticket_list = ticket_list;
    }

    @Nullable
    public final String is_generate_ticket() {
        return this.is_generate_ticket;
    }

    /**
     * Writes is_generate_ticket; the setter is named set_generate_ticket, so search for that name
     * when tracing writes.
     */
    public final void set_generate_ticket(@Nullable String is_generate_ticket) {
        this.is_generate_ticket = is_generate_ticket;
    }

    @Nullable
    public final String getTicket_generate_title() {
        return this.ticket_generate_title;
    }

    public final void setTicket_generate_title(@Nullable String ticket_generate_title) {
        this.ticket_generate_title = ticket_generate_title;
    }

    @Nullable
    public final String getTicket_generate_message() {
        return this.ticket_generate_message;
    }

    public final void setTicket_generate_message(@Nullable String ticket_generate_message) {
        this.ticket_generate_message = ticket_generate_message;
    }
}

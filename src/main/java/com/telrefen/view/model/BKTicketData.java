/*
 * Holds four text fields named for ticket generation, all starting as empty strings, in a
 * Serializable object. The is_generate_ticket property is read through is_generate_ticket() and
 * written through set_generate_ticket(), following the naming used for is_ fields in
 * AppVersionDataModel. Every setter rejects null before storing.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class BKTicketData implements Serializable {
    /**
     * Kept as text, not a boolean; this class stores whatever string is set and does not interpret
     * it.
     */
    @NotNull
    private String is_generate_ticket = "";

    @NotNull
    private String ticket_generate_message = "";

    @NotNull
    private String ticket_generate_limit_over_msg = "";

    @NotNull
    private String ticket_generate_title = "";

    @NotNull
    public final String getTicket_generate_limit_over_msg() {
        return this.ticket_generate_limit_over_msg;
    }

    @NotNull
    public final String getTicket_generate_message() {
        return this.ticket_generate_message;
    }

    @NotNull
    public final String getTicket_generate_title() {
        return this.ticket_generate_title;
    }

    @NotNull
    public final String is_generate_ticket() {
        return this.is_generate_ticket;
    }

    /**
     * Guarded like the other setters, so a failed call leaves the previous message in place.
     */
    public final void setTicket_generate_limit_over_msg(@NotNull String ticket_generate_limit_over_msg) {
        Intrinsics.checkNotNullParameter(ticket_generate_limit_over_msg, "<set-?>");
        this.ticket_generate_limit_over_msg = ticket_generate_limit_over_msg;
    }

    public final void setTicket_generate_message(@NotNull String ticket_generate_message) {
        Intrinsics.checkNotNullParameter(ticket_generate_message, "<set-?>");
        this.ticket_generate_message = ticket_generate_message;
    }

    public final void setTicket_generate_title(@NotNull String ticket_generate_title) {
        Intrinsics.checkNotNullParameter(ticket_generate_title, "<set-?>");
        this.ticket_generate_title = ticket_generate_title;
    }

    /**
     * Throws on null, so is_generate_ticket() never returns null.
     */
    public final void set_generate_ticket(@NotNull String is_generate_ticket) {
        Intrinsics.checkNotNullParameter(is_generate_ticket, "<set-?>");
        this.is_generate_ticket = is_generate_ticket;
    }
}

/*
 * Pairs a ticket title with the list of TicketReplyModel replies that belongs to it. The title may
 * be null or "", while the list starts empty.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TicketReplyDataModel {
    @Nullable
    private String ticket_title = "";

    @NotNull
    private ArrayList<TicketReplyModel> ticket_reply_list = new ArrayList<>();

    @Nullable
    public final String getTicket_title() {
        return this.ticket_title;
    }

    public final void setTicket_title(@Nullable String ticket_title) {
        this.ticket_title = ticket_title;
    }

    /**
     * Returns the live list, not a copy.
     */
    @NotNull
    public final ArrayList<TicketReplyModel> getTicket_reply_list() {
        return this.ticket_reply_list;
    }

    public final void setTicket_reply_list(@NotNull ArrayList<TicketReplyModel> ticket_reply_list) {
        this.ticket_reply_list = ticket_reply_list;
    }
}

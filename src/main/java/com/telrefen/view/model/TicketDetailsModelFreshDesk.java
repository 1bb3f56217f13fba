/*
 * Holds one ticket conversation entry: body text, a creation time kept as a string, an integer
 * source and a list of TicketAttachmentModelFreshDesk objects. The strings start as "" and the
 * list starts empty, and each instance gets its own list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TicketDetailsModelFreshDesk {

    @NotNull
    private String body = "";

    @NotNull
    private String created_at = "";

    /**
     * Defaults to 0 until setSource is called.
     */
    private int source;

    @NotNull
    private ArrayList<TicketAttachmentModelFreshDesk> attachments = new ArrayList<>();

    @NotNull
    public final String getBody() {
        return body;
    }

    public final void setBody(@NotNull String body) {
        this.body = body;
    }

    @NotNull
    public final String getCreated_at() {
        return created_at;
    }

    public final void setCreated_at(@NotNull String created_at) {
        this.created_at = created_at;
    }

    public final int getSource() {
        return source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this entry.
     */
    @NotNull
    public final ArrayList<TicketAttachmentModelFreshDesk> getAttachments() {
        return attachments;
    }

    public final void setAttachments(@NotNull ArrayList<TicketAttachmentModelFreshDesk> attachments) {
        this.attachments = attachments;
    }
}

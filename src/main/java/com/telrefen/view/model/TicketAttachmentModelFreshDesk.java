/*
 * Holds one attachment record: an integer id plus a content type and a URL, both kept as strings.
 * Each string starts as "" and its setter stores whatever is passed without checks.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class TicketAttachmentModelFreshDesk {

    /**
     * Starts at 0 until setId is called.
     */
    private int id;

    @NotNull
    private String content_type = "";

    @NotNull
    private String attachment_url = "";
    @NotNull
    public final String getAttachment_url() {
        return attachment_url;
    }

    public final void setAttachment_url(@NotNull String attachment_url) {
        this.attachment_url = attachment_url;
    }

    @NotNull
    public final String getContent_type() {
        return content_type;
    }

    public final void setContent_type(@NotNull String content_type) {
        this.content_type = content_type;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}

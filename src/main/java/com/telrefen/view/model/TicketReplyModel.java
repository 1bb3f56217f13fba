/*
 * Holds one reply: a client flag, a message type, a file reference, the message text and a reply
 * date, all kept as nullable strings that start as "". Nothing is parsed or validated, so every
 * value reaches callers exactly as it was set.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class TicketReplyModel {
    /**
     * The client flag is text, so checks on it compare strings rather than test a boolean.
     */
    @Nullable
    private String is_client = "";
    @Nullable
    private String message_type = "";
    @Nullable
    private String file = "";
    @Nullable
    private String message = "";
    @Nullable
    private String reply_date = "";

    /**
     * The getter is is_client() and the setter is set_client(), which differ from the usual
     * get/set form.
     */
    @Nullable
    public final String is_client() {
        return this.is_client;
    }

    public final void set_client(@Nullable String is_client) {
        this.is_client = is_client;
    }

    @Nullable
    public final String getMessage_type() {
        return this.message_type;
    }

    public final void setMessage_type(@Nullable String message_type) {
        this.message_type = message_type;
    }

    @Nullable
    public final String getFile() {
        return this.file;
    }

    public final void setFile(@Nullable String file) {
        this.file = file;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public final String getReply_date() {
        return this.reply_date;
    }

    public final void setReply_date(@Nullable String reply_date) {
        this.reply_date = reply_date;
    }
}

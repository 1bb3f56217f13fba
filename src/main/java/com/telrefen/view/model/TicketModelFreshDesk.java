/*
 * Holds one ticket as a mix of integers, strings, booleans, a long requester id and a
 * CustomFieldsModel. Unlike the string-only ticket classes, several numeric fields start at
 * non-zero values, so a freshly built object already carries those values before any setter is
 * called.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class TicketModelFreshDesk {
    /**
     * priority and source both start at 1 rather than the int default of 0.
     */
    private int priority = 1;
    private int source = 1;
    @NotNull
    private String subject = "";
    @NotNull
    private String type = "";
    @NotNull
    private String created_at = "";
    /**
     * status starts at 2, so code that checks for an unset status cannot rely on 0.
     */
    private int status = 2;
    /**
     * Each instance builds its own CustomFieldsModel, so two tickets share one only if
     * setCustom_fields is given the same object for both.
     */
    @NotNull
    private CustomFieldsModel custom_fields = new CustomFieldsModel();
    /**
     * requester_id is a long while id is an int, so putting a requester id into an int needs an
     * explicit cast.
     */
    private long requester_id;
    private int id;
    private boolean spam;
    private boolean fr_escalated;

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getSource() {
        return source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    @NotNull
    public final String getSubject() {
        return subject;
    }

    public final void setSubject(@NotNull String subject) {
        this.subject = subject;
    }

    @NotNull
    public final String getType() {
        return type;
    }

    public final void setType(@NotNull String type) {
        this.type = type;
    }

    @NotNull
    public final String getCreated_at() {
        return created_at;
    }

    public final void setCreated_at(@NotNull String created_at) {
        this.created_at = created_at;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @NotNull
    public final CustomFieldsModel getCustom_fields() {
        return custom_fields;
    }

    public final void setCustom_fields(@NotNull CustomFieldsModel custom_fields) {
        this.custom_fields = custom_fields;
    }

    public final long getRequester_id() {
        return requester_id;
    }

    public final void setRequester_id(long requester_id) {
        this.requester_id = requester_id;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean getters here use the get prefix, not is.
     */
    public final boolean getSpam() {
        return spam;
    }

    public final void setSpam(boolean spam) {
        this.spam = spam;
    }

    public final boolean getFr_escalated() {
        return fr_escalated;
    }

    public final void setFr_escalated(boolean fr_escalated) {
        this.fr_escalated = fr_escalated;
    }
}

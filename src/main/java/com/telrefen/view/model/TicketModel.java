/*
 * Holds one ticket row in ten nullable string fields: two identifiers, a title, a description, a
 * status, a creation date, three business fields and a ticket type. Each field starts as "" and
 * each setter stores its argument without checks, so readers may see "", null or any other text.
 * The class has no logic beyond its get/set pairs.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class TicketModel {
    /**
     * id and ticket_id are separate fields with separate accessors, and setting one leaves the
     * other unchanged.
     */
    @Nullable
    private String id = "";
    @Nullable
    private String ticket_id = "";
    @Nullable
    private String title = "";
    @Nullable
    private String description = "";
    /**
     * Status is free text, and nothing here limits it to a fixed set of values.
     */
    @Nullable
    private String status = "";
    /**
     * The date is kept as plain text, so any ordering or formatting is left to the caller.
     */
    @Nullable
    private String created_date = "";
    @Nullable
    private String business_name = "";
    @Nullable
    private String business_type = "";
    @Nullable
    private String business_id = "";


    @Nullable
    public final String getBusiness_id() {
        return this.business_id;
    }

    public final void setBusiness_id(@Nullable String business_id) {
        this.business_id = business_id;
    }

    @Nullable
    public final String getBusiness_name() {
        return this.business_name;
    }

    public final void setBusiness_name(@Nullable String business_name) {
        this.business_name = business_name;
    }

    @Nullable
    public final String getBusiness_type() {
        return this.business_type;
    }

    public final void setBusiness_type(@Nullable String business_type) {
        this.business_type = business_type;
    }

    @Nullable
    public final String getCreated_date() {
        return this.created_date;
    }

    public final void setCreated_date(@Nullable String created_date) {
        this.created_date = created_date;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(@Nullable String status) {
        this.status = status;
    }

    @Nullable
    public final String getTicket_id() {
        return this.ticket_id;
    }

    public final void setTicket_id(@Nullable String ticket_id) {
        this.ticket_id = ticket_id;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Declared after the other accessors, but like the fields above it is still initialised to ""
     * when the object is built.
     */
    @Nullable
    private String ticket_type = "";

    @Nullable
    public final String getTicket_type() {
        return ticket_type;
    }

    public final void setTicket_type(@Nullable String ticket_type) {
        this.ticket_type = ticket_type;
    }
}

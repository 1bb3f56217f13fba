/*
 * Groups three nested objects, business details, eprofile data and ticket data, under one holder.
 * Each starts as a freshly built instance, so a new BrandKitData can be read through its getters
 * straight away; the setters replace the whole object by reference and do no null check.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class BrandKitData {

    @NotNull
    private BusinessDetailsModel business_data = new BusinessDetailsModel();

    @NotNull
    private EprofileData eprofile_data = new EprofileData();

    @NotNull
    private BKTicketData ticket_data = new BKTicketData();

    @NotNull
    public final BusinessDetailsModel getBusiness_data() {
        return this.business_data;
    }

    @NotNull
    public final EprofileData getEprofile_data() {
        return this.eprofile_data;
    }

    @NotNull
    public final BKTicketData getTicket_data() {
        return this.ticket_data;
    }

    public final void setBusiness_data(@NotNull BusinessDetailsModel business_data) {
        this.business_data = business_data;
    }

    public final void setEprofile_data(@NotNull EprofileData eprofile_data) {
        this.eprofile_data = eprofile_data;
    }

    public final void setTicket_data(@NotNull BKTicketData ticket_data) {
        this.ticket_data = ticket_data;
    }
}

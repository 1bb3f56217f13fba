/*
 * Holds nine string values, each with a plain setter and getter. The class is Serializable, so
 * instances can be written through Java object serialization.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * All fields are Strings, which are themselves serializable, so the whole object serializes. No
 * serialVersionUID is declared, so Java derives one from the class's structure. Adding, removing
 * or changing members changes that value, and streams written before the change will not read
 * back.
 */
public final class InvoiceModel implements Serializable {
    @Nullable
    private String id = "";

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    private String business_id = "";

    public final void setBusiness_id(@Nullable String business_id) {
        this.business_id = business_id;
    }

    @Nullable
    public final String getBusiness_id() {
        return this.business_id;
    }

    @Nullable
    private String business_name = "";

    public final void setBusiness_name(@Nullable String business_name) {
        this.business_name = business_name;
    }

    @Nullable
    public final String getBusiness_name() {
        return this.business_name;
    }

    @Nullable
    private String email = "";

    public final void setEmail(@Nullable String email) {
        this.email = email;
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    @Nullable
    private String address = "";

    public final void setAddress(@Nullable String address) {
        this.address = address;
    }

    @Nullable
    public final String getAddress() {
        return this.address;
    }

    @Nullable
    private String gst_number = "";

    public final void setGst_number(@Nullable String gst_number) {
        this.gst_number = gst_number;
    }

    @Nullable
    public final String getGst_number() {
        return this.gst_number;
    }

    @Nullable
    private String invoice_no = "";

    public final void setInvoice_no(@Nullable String invoice_no) {
        this.invoice_no = invoice_no;
    }

    @Nullable
    public final String getInvoice_no() {
        return this.invoice_no;
    }

    /**
     * status is free text; no set of allowed values is enforced here.
     */
    @Nullable
    private String status = "";

    public final void setStatus(@Nullable String status) {
        this.status = status;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    @Nullable
    private String invoice_pdf = "";

    public final void setInvoice_pdf(@Nullable String invoice_pdf) {
        this.invoice_pdf = invoice_pdf;
    }

    @Nullable
    public final String getInvoice_pdf() {
        return this.invoice_pdf;
    }
}

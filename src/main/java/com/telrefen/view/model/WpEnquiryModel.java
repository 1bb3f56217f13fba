/*
 * Record of one enquiry: the sender's name, phone, email and message, each a @NotNull String
 * starting as "".
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class WpEnquiryModel {
    @NotNull
    private String name = "";
    @NotNull
    private String phone_no = "";
    @NotNull
    private String email = "";
    @NotNull
    private String enq_msg = "";

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getPhone_no() {
        return this.phone_no;
    }

    public final void setPhone_no(@NotNull String phone_no) {
        this.phone_no = phone_no;
    }

    @NotNull
    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(@NotNull String email) {
        this.email = email;
    }

    @NotNull
    public final String getEnq_msg() {
        return this.enq_msg;
    }

    public final void setEnq_msg(@NotNull String enq_msg) {
        this.enq_msg = enq_msg;
    }
}

/*
 * Record of one product enquiry: a name, a mobile number, a title and a product image string. Each
 * starts as "" and is overwritten whole by its setter.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.NotNull;

public final class WpProductEnquiryModel {
    @NotNull
    private String name = "";
    @NotNull
    private String mobile = "";
    @NotNull
    private String title = "";
    @NotNull
    private String product_image = "";

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(@NotNull String mobile) {
        this.mobile = mobile;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getProduct_image() {
        return this.product_image;
    }

    public final void setProduct_image(@NotNull String product_image) {
        this.product_image = product_image;
    }
}

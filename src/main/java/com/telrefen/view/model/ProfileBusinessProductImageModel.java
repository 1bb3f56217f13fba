/*
 * Pairs a product_image string with a product_img_id, both empty by default and Serializable.
 * Nothing in the class ties the id to the image, so calling one setter leaves the other field as
 * it was.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessProductImageModel implements Serializable {

    @NotNull
    private String product_image = "";

    @NotNull
    private String product_img_id = "";

    @NotNull
    public final String getProduct_image() {
        return this.product_image;
    }

    public final void setProduct_image(@NotNull String product_image) {
        this.product_image = product_image;
    }

    @NotNull
    public final String getProduct_img_id() {
        return this.product_img_id;
    }

    public final void setProduct_img_id(@NotNull String product_img_id) {
        this.product_img_id = product_img_id;
    }
}

/*
 * Describes one product or service entry with id, title, description, price, offer_price and
 * service_product_img strings, all empty by default. It is Serializable, so it can be written as
 * an element of ProfileBusinessProductDataModel's list.
 */
package com.telrefen.view.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ProfileBusinessProductModel implements Serializable {

    @NotNull
    private String description = "";

    @NotNull
    private String id = "";

    @NotNull
    private String offer_price = "";

    /**
     * Prices are kept as text: no parsing, rounding or currency handling happens here, and nothing
     * compares price with offer_price, so an offer above the price, or an empty offer, is stored
     * as given.
     */
    @NotNull
    private String price = "";

    @NotNull
    private String service_product_img = "";

    @NotNull
    private String title = "";

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@NotNull String description) {
        this.description = description;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final void setId(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public final String getOffer_price() {
        return this.offer_price;
    }

    public final void setOffer_price(@NotNull String offer_price) {
        this.offer_price = offer_price;
    }

    @NotNull
    public final String getPrice() {
        return this.price;
    }

    public final void setPrice(@NotNull String price) {
        this.price = price;
    }

    @NotNull
    public final String getService_product_img() {
        return this.service_product_img;
    }

    /**
     * The image is a single string, separate from ProfileBusinessProductImageModel entries;
     * setting it does not touch any such list.
     */
    public final void setService_product_img(@NotNull String service_product_img) {
        this.service_product_img = service_product_img;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }
}

/*
 * Describes one product entry by five nullable strings for id, title, description, tag and image,
 * each starting empty. Because the annotations allow null, a caller reading any getter must handle
 * both null and an empty string, as the class stores whichever it receives.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class PromotionGiftModel {

    private @Nullable String product_id = "";
    private @Nullable String product_title = "";
    private @Nullable String product_description = "";
    private @Nullable String product_tag = "";
    private @Nullable String product_image = "";

    public final @Nullable String getProduct_id() {
        return this.product_id;
    }

    /**
     * Replacing the id does not touch the other four fields, so an object reused for another
     * product keeps its old title, tag or image until each one is set again.
     */
    public final void setProduct_id(@Nullable String product_id) {
        this.product_id = product_id;
    }

    public final @Nullable String getProduct_title() {
        return this.product_title;
    }

    public final void setProduct_title(@Nullable String product_title) {
        this.product_title = product_title;
    }

    public final @Nullable String getProduct_description() {
        return this.product_description;
    }

    public final void setProduct_description(@Nullable String product_description) {
        this.product_description = product_description;
    }

    public final @Nullable String getProduct_tag() {
        return this.product_tag;
    }

    public final void setProduct_tag(@Nullable String product_tag) {
        this.product_tag = product_tag;
    }

    public final @Nullable String getProduct_image() {
        return this.product_image;
    }

    public final void setProduct_image(@Nullable String product_image) {
        this.product_image = product_image;
    }
}

/*
 * Holds five string values, each with a setter and getter that store and return it unchanged. Each
 * field is declared just above its own accessors.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class InnerImageModel {
    @Nullable
    private String img_crop_shape = "";

    public final void setImg_crop_shape(@Nullable String img_crop_shape) {
        this.img_crop_shape = img_crop_shape;
    }

    @Nullable
    public final String getImg_crop_shape() {
        return this.img_crop_shape;
    }

    @Nullable
    private String img_pos_top = "";

    public final void setImg_pos_top(@Nullable String img_pos_top) {
        this.img_pos_top = img_pos_top;
    }

    @Nullable
    public final String getImg_pos_top() {
        return this.img_pos_top;
    }

    @Nullable
    private String img_pos_left = "";

    public final void setImg_pos_left(@Nullable String img_pos_left) {
        this.img_pos_left = img_pos_left;
    }

    @Nullable
    public final String getImg_pos_left() {
        return this.img_pos_left;
    }

    /**
     * The height and width values are strings, so a caller doing layout maths must parse them and
     * handle the empty or null case first.
     */
    @Nullable
    private String in_img_height = "";

    public final void setIn_img_height(@Nullable String in_img_height) {
        this.in_img_height = in_img_height;
    }

    @Nullable
    public final String getIn_img_height() {
        return this.in_img_height;
    }

    @Nullable
    private String in_img_width = "";

    public final void setIn_img_width(@Nullable String in_img_width) {
        this.in_img_width = in_img_width;
    }

    @Nullable
    public final String getIn_img_width() {
        return this.in_img_width;
    }
}

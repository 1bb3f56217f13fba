/*
 * Groups three lists: DefaultFrame entries, plus two separate RandomImageModel lists, one under a
 * plain name and one with an a4 suffix. Each list starts empty, so a reader can iterate it without
 * a null check.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class DefaultFrameData {

    @NotNull
    private ArrayList<DefaultFrame> de_frame_data = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img = new ArrayList<>();

    @NotNull
    private ArrayList<RandomImageModel> random_cat_img_a4 = new ArrayList<>();

    /**
     * Getters return the stored list itself, so adding to or clearing the result changes this
     * object. Setters swap in the caller's list without copying it, so both sides share one
     * instance afterward.
     */
    @NotNull
    public final ArrayList<DefaultFrame> getDe_frame_data() {
        return this.de_frame_data;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandom_cat_img() {
        return this.random_cat_img;
    }

    @NotNull
    public final ArrayList<RandomImageModel> getRandom_cat_img_a4() {
        return this.random_cat_img_a4;
    }

    public final void setDe_frame_data(@NotNull ArrayList<DefaultFrame> de_frame_data) {
        this.de_frame_data = de_frame_data;
    }

    public final void setRandom_cat_img(@NotNull ArrayList<RandomImageModel> random_cat_img) {
        this.random_cat_img = random_cat_img;
    }

    public final void setRandom_cat_img_a4(@NotNull ArrayList<RandomImageModel> random_cat_img_a4) {
        this.random_cat_img_a4 = random_cat_img_a4;
    }
}

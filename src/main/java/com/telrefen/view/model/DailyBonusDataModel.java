/*
 * Holds button text, a message, a title, a category id, an image-download flag and a list of
 * DailyBonusModel entries. The strings are nullable and start as "". The list is non-null and
 * starts empty.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DailyBonusDataModel {
    @Nullable
    private String btn_text = "";
    @Nullable
    private String message = "";
    @Nullable
    private String title = "";
    @Nullable
    private String category_id = "";
    @Nullable
    private String is_image_download_applicable = "";
    /**
     * getDaily_bonus_data returns this same list. On a fresh instance, no entries shows up as an
     * empty list rather than null.
     */
    @NotNull
    private ArrayList<DailyBonusModel> daily_bonus_data = new ArrayList<>();

    @Nullable
    public final String getBtn_text() {
        return this.btn_text;
    }

    @Nullable
    public final String getCategory_id() {
        return this.category_id;
    }

    @NotNull
    public final ArrayList<DailyBonusModel> getDaily_bonus_data() {
        return this.daily_bonus_data;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    /**
     * Read with is_image_download_applicable() and written with set_image_download_applicable().
     * The flag stays raw text, so a caller should check it for null and "" before comparing.
     */
    @Nullable
    public final String is_image_download_applicable() {
        return this.is_image_download_applicable;
    }

    public final void setBtn_text(@Nullable String btn_text) {
        this.btn_text = btn_text;
    }

    public final void setCategory_id(@Nullable String category_id) {
        this.category_id = category_id;
    }

    /**
     * Stores the given list by reference, so later changes to the caller's list also appear here.
     */
    public final void setDaily_bonus_data(@NotNull ArrayList<DailyBonusModel> daily_bonus_data) {
        this.daily_bonus_data = daily_bonus_data;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void set_image_download_applicable(@Nullable String is_image_download_applicable) {
        this.is_image_download_applicable = is_image_download_applicable;
    }
}

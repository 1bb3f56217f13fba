/*
 * Groups a total_page String with three lists: two of DownloadsOtherImageHistoryModel and one of
 * DownloadsCustomImageHistoryModel. The lists start empty and the getters return them by
 * reference. Callers can therefore iterate without null checks, and any change they make to a
 * returned list shows through this object.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadsHistoryDataModel {
    @Nullable
    private String total_page = "";
    @NotNull
    private ArrayList<DownloadsOtherImageHistoryModel> daily_history = new ArrayList<>();
    @NotNull
    private ArrayList<DownloadsOtherImageHistoryModel> festival_history = new ArrayList<>();
    @NotNull
    private ArrayList<DownloadsCustomImageHistoryModel> custom_history = new ArrayList<>();

    @NotNull
    public final ArrayList<DownloadsCustomImageHistoryModel> getCustom_history() {
        return this.custom_history;
    }

    @NotNull
    public final ArrayList<DownloadsOtherImageHistoryModel> getDaily_history() {
        return this.daily_history;
    }

    @NotNull
    public final ArrayList<DownloadsOtherImageHistoryModel> getFestival_history() {
        return this.festival_history;
    }

    @Nullable
    public final String getTotal_page() {
        return this.total_page;
    }

    /**
     * Setters keep the caller's list instance without copying, so later changes the caller makes
     * to that list change this object too.
     */
    public final void setCustom_history(@NotNull ArrayList<DownloadsCustomImageHistoryModel> custom_history) {
        this.custom_history = custom_history;
    }

    public final void setDaily_history(@NotNull ArrayList<DownloadsOtherImageHistoryModel> daily_history) {
        this.daily_history = daily_history;
    }

    public final void setFestival_history(@NotNull ArrayList<DownloadsOtherImageHistoryModel> festival_history) {
        this.festival_history = festival_history;
    }

    public final void setTotal_page(@Nullable String total_page) {
        this.total_page = total_page;
    }
}

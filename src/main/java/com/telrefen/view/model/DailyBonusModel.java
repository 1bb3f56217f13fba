/*
 * Holds one bonus entry's point and status as nullable strings that start as "". Readers may
 * therefore see "", null or a set value.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class DailyBonusModel {
    @Nullable
    private String point = "";
    @Nullable
    private String status = "";

    @Nullable
    public final String getPoint() {
        return this.point;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    public final void setPoint(@Nullable String point) {
        this.point = point;
    }

    public final void setStatus(@Nullable String status) {
        this.status = status;
    }
}

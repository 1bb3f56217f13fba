/*
 * Holds a list of AvailableRedeemPlanModel entries together with a nullable error_msg text. The
 * list starts empty and its setter rejects null, while error_msg starts as empty text and accepts
 * null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvailableRedeemPlanDataModel {
    @Nullable
    private String error_msg;

    @NotNull
    private ArrayList<AvailableRedeemPlanModel> package_list;

    /**
     * error_msg begins as empty text, not null, so a null check alone does not tell whether a
     * message was set.
     */
    public AvailableRedeemPlanDataModel() {
        this.package_list = new ArrayList<>();
        this.error_msg = "";
    }

    @Nullable
    public final String getError_msg() {
        return this.error_msg;
    }

    @NotNull
    public final ArrayList<AvailableRedeemPlanModel> getPackage_list() {
        return this.package_list;
    }

    public final void setError_msg(@Nullable String error_msg) {
        this.error_msg = error_msg;
    }

    public final void setPackage_list(@NotNull ArrayList<AvailableRedeemPlanModel> package_list) {
        Intrinsics.checkNotNullParameter(package_list, "<set-?>");
        this.package_list = package_list;
    }
}

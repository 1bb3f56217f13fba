/*
 * Wraps the custom_img_temp_data list of ReadyTemplateCatModel entries, starting empty; the getter
 * returns the stored list and the setter swaps it by reference, so callers share one list.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ReadyTemplateCatDataModel {

    @NotNull
    private ArrayList<ReadyTemplateCatModel> custom_img_temp_data = new ArrayList<>();

    @NotNull
    public final ArrayList<ReadyTemplateCatModel> getCustom_img_temp_data() {
        return this.custom_img_temp_data;
    }

    public final void setCustom_img_temp_data(@NotNull ArrayList<ReadyTemplateCatModel> custom_img_temp_data) {
        this.custom_img_temp_data = custom_img_temp_data;
    }
}

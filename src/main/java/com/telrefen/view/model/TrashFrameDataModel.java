/*
 * Wraps one list of TrashFrameModel entries, which starts empty; the getter hands out the stored
 * list itself, so edits made by callers change this object.
 */
package com.telrefen.view.model;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TrashFrameDataModel {

    @NotNull
    private ArrayList<TrashFrameModel> frame_data = new ArrayList<>();

    @NotNull
    public final ArrayList<TrashFrameModel> getFrame_data() {
        return this.frame_data;
    }

    public final void setFrame_data(@NotNull ArrayList<TrashFrameModel> frame_data) {
        this.frame_data = frame_data;
    }
}

/*
 * Holds a list of AdminStoryModel entries in a serializable object. The list starts empty, the
 * getter hands out that same list, and the setter replaces it without copying.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class AdminStoryDataModel implements Serializable {
    @NotNull
    private ArrayList<AdminStoryModel> story_data;

    public AdminStoryDataModel() {
        this.story_data = new ArrayList<>();
    }

    @NotNull
    public final ArrayList<AdminStoryModel> getStory_data() {
        return this.story_data;
    }

    public final void setStory_data(@NotNull ArrayList<AdminStoryModel> story_data) {
        // Rejects null by throwing from the Kotlin runtime check before the field is touched, so
        // the field keeps its non-null promise.
        Intrinsics.checkNotNullParameter(story_data, "<set-?>");
        this.story_data = story_data;
    }
}

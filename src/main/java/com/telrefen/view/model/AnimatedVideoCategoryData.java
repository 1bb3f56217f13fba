/*
 * Wraps a list of AnimatedVideoCategory entries that starts empty. The getter returns that same
 * list for in-place edits, and the setter swaps in the caller's list after rejecting null.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class AnimatedVideoCategoryData {
    @NotNull
    private ArrayList<AnimatedVideoCategory> lottie_category_data;

    public AnimatedVideoCategoryData() {
        this.lottie_category_data = new ArrayList<>();
    }

    @NotNull
    public final ArrayList<AnimatedVideoCategory> getLottie_category_data() {
        return this.lottie_category_data;
    }

    /**
     * Stores the reference, not a copy.
     */
    public final void setLottie_category_data(@NotNull ArrayList<AnimatedVideoCategory> lottie_category_data) {
        Intrinsics.checkNotNullParameter(lottie_category_data, "<set-?>");
        this.lottie_category_data = lottie_category_data;
    }
}

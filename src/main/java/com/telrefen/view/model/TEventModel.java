/*
 * Holds the three strings one analytics entry needs and bases equality on all of them, so list and
 * hash lookups treat two entries alike whenever the fields match. imageId and catName start as
 * empty strings, and their setters reject null through the Kotlin null check; language stays null
 * until it is set.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One image seen in a list, collected for the list-view analytics events. Two models with the same
 * image id, category name and language are equal, so the screens' contains() checks skip repeats.
 */
public final class TEventModel {
    @NotNull
    private String imageId = "";
    @NotNull
    private String catName = "";
    @Nullable
    private String language;

    @NotNull
    public final String getImageId() {
        return this.imageId;
    }

    public final void setImageId(@NotNull String imageId) {
        Intrinsics.checkNotNullParameter(imageId, "<set-?>");
        this.imageId = imageId;
    }

    @NotNull
    public final String getCatName() {
        return this.catName;
    }

    public final void setCatName(@NotNull String catName) {
        Intrinsics.checkNotNullParameter(catName, "<set-?>");
        this.catName = catName;
    }

    @Nullable
    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(@Nullable String language) {
        this.language = language;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TEventModel)) {
            return false;
        }
        TEventModel model = (TEventModel) other;
        // language may be null on either side; Objects.equals counts two nulls as equal, so
        // entries without a language still match one another.
        return this.imageId.equals(model.imageId) && this.catName.equals(model.catName)
                && java.util.Objects.equals(this.language, model.language);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal models share a hash; changing a
        // field after putting a model in a HashSet leaves it filed under its old hash.
        return java.util.Objects.hash(this.imageId, this.catName, this.language);
    }
}

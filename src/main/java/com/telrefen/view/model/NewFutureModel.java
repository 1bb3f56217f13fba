/*
 * Holds three non-null strings, type, title and image, each starting empty. Setters throw on null
 * and accept anything else.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NewFutureModel {
    private String type = "";
private String title = "";
private String image = "";

@NotNull
public final String getImage() {
    return this.image;
}

@NotNull
public final String getTitle() {
    return this.title;
}

@NotNull
public final String getType() {
    return this.type;
}

public final void setImage(@NotNull String image) {
    Intrinsics.checkNotNullParameter(image, "<set-?>");
    this.image = image;
}

public final void setTitle(@NotNull String title) {
    Intrinsics.checkNotNullParameter(title, "<set-?>");
    this.title = title;
}

public final void setType(@NotNull String type) {
    // No set of allowed type values is enforced, so any text, including the empty default, is
    // stored as given.
    Intrinsics.checkNotNullParameter(type, "<set-?>");
    this.type = type;
}
}

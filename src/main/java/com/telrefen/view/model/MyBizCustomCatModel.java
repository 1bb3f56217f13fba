/*
 * Holds one custom business category: id, name, image, a scale value, width, height, size id and
 * an is_new text value, all non-null strings that start empty. Setters throw on null and accept
 * any other text, including values that would fail numeric parsing.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MyBizCustomCatModel {
    private String cat_id = "";
private String is_new = "";
private String cat_name = "";
/**
 * Scale is text as well, next to width and height. Nothing here links the three or checks them
 * against each other.
 */
private String scale = "";
private String width = "";
private String height = "";
private String size_id = "";
private String cat_img = "";

@NotNull
public final String getCat_id() {
    return this.cat_id;
}

@NotNull
public final String getCat_img() {
    return this.cat_img;
}

@NotNull
public final String getCat_name() {
    return this.cat_name;
}

@NotNull
public final String getHeight() {
    return this.height;
}

@NotNull
public final String getScale() {
    return this.scale;
}

@NotNull
public final String getSize_id() {
    return this.size_id;
}

@NotNull
public final String getWidth() {
    return this.width;
}

@NotNull
public final String is_new() {
    return this.is_new;
}

public final void setCat_id(@NotNull String cat_id) {
    Intrinsics.checkNotNullParameter(cat_id, "<set-?>");
    this.cat_id = cat_id;
}

public final void setCat_img(@NotNull String cat_img) {
    Intrinsics.checkNotNullParameter(cat_img, "<set-?>");
    this.cat_img = cat_img;
}

public final void setCat_name(@NotNull String cat_name) {
    Intrinsics.checkNotNullParameter(cat_name, "<set-?>");
    this.cat_name = cat_name;
}

public final void setHeight(@NotNull String height) {
    Intrinsics.checkNotNullParameter(height, "<set-?>");
    this.height = height;
}

public final void setScale(@NotNull String scale) {
    Intrinsics.checkNotNullParameter(scale, "<set-?>");
    this.scale = scale;
}

public final void setSize_id(@NotNull String size_id) {
    Intrinsics.checkNotNullParameter(size_id, "<set-?>");
    this.size_id = size_id;
}

public final void setWidth(@NotNull String width) {
    Intrinsics.checkNotNullParameter(width, "<set-?>");
    this.width = width;
}

public final void set_new(@NotNull String is_new) {
    // Null throws here, so the empty string is the only way to mark this value as unset.
    Intrinsics.checkNotNullParameter(is_new, "<set-?>");
    this.is_new = is_new;
}
}

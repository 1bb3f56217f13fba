/*
 * Describes one business sub-category: its ids, name, an available_data text field, image size id,
 * height and width as strings, and the HomeImageModel list held in daily_image. Every field is
 * non-null from construction, and each setter keeps it that way by throwing on null before
 * assigning.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MyBizCatModel {
    private String id = "";
private String sub_cat_id = "";
private String sub_cat_name = "";
private String available_data = "";
private String image_size_id = "";
/**
 * Height and width are plain strings with no numeric check, so an empty or non-numeric value
 * passes through unchanged to whoever reads it.
 */
private String height = "";
private String width = "";
private ArrayList<HomeImageModel> daily_image = new ArrayList<>();

@NotNull
public final String getAvailable_data() {
    return this.available_data;
}

@NotNull
public final ArrayList<HomeImageModel> getDaily_image() {
    return this.daily_image;
}

@NotNull
public final String getHeight() {
    return this.height;
}

@NotNull
public final String getId() {
    return this.id;
}

@NotNull
public final String getImage_size_id() {
    return this.image_size_id;
}

@NotNull
public final String getSub_cat_id() {
    return this.sub_cat_id;
}

@NotNull
public final String getSub_cat_name() {
    return this.sub_cat_name;
}

@NotNull
public final String getWidth() {
    return this.width;
}

public final void setAvailable_data(@NotNull String available_data) {
    Intrinsics.checkNotNullParameter(available_data, "<set-?>");
    this.available_data = available_data;
}

public final void setDaily_image(@NotNull ArrayList<HomeImageModel> daily_image) {
    // Replaces the list reference wholesale and keeps the argument as given. Sharing one list
    // between two models therefore links their contents.
    Intrinsics.checkNotNullParameter(daily_image, "<set-?>");
    this.daily_image = daily_image;
}

public final void setHeight(@NotNull String height) {
    Intrinsics.checkNotNullParameter(height, "<set-?>");
    this.height = height;
}

public final void setId(@NotNull String id) {
    Intrinsics.checkNotNullParameter(id, "<set-?>");
    this.id = id;
}

public final void setImage_size_id(@NotNull String image_size_id) {
    Intrinsics.checkNotNullParameter(image_size_id, "<set-?>");
    this.image_size_id = image_size_id;
}

public final void setSub_cat_id(@NotNull String sub_cat_id) {
    Intrinsics.checkNotNullParameter(sub_cat_id, "<set-?>");
    this.sub_cat_id = sub_cat_id;
}

public final void setSub_cat_name(@NotNull String sub_cat_name) {
    Intrinsics.checkNotNullParameter(sub_cat_name, "<set-?>");
    this.sub_cat_name = sub_cat_name;
}

public final void setWidth(@NotNull String width) {
    Intrinsics.checkNotNullParameter(width, "<set-?>");
    this.width = width;
}
}

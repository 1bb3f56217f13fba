/*
 * Holds ten text attributes of one logo template entry, from identifiers and tag to height, width
 * and two image references, with one getter and one setter per attribute. Every field starts as
 * the empty string, so a fresh instance never returns null from its getters. Each setter runs
 * Kotlin's non-null parameter check before assigning, so passing null throws and leaves the old
 * value in place. No setter checks content, so dimensions such as height and width stay unparsed
 * strings.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LogoTemplate {
    /**
     * These empty-string defaults are the only values a field holds until its setter is called, so
     * callers must treat "" as unset rather than null.
     */
    private String logo_template_id = "";
private String category_id = "";
private String cnt_type = "";
private String height = "";
private String width = "";
private String img_size_id = "";
private String tag = "";
private String org_img = "";
private String thumb_img = "";
private String esc = "";

@NotNull
public final String getCategory_id() {
    return this.category_id;
}

@NotNull
public final String getCnt_type() {
    return this.cnt_type;
}

@NotNull
public final String getEsc() {
    return this.esc;
}

@NotNull
public final String getHeight() {
    return this.height;
}

@NotNull
public final String getImg_size_id() {
    return this.img_size_id;
}

@NotNull
public final String getLogo_template_id() {
    return this.logo_template_id;
}

@NotNull
public final String getOrg_img() {
    return this.org_img;
}

@NotNull
public final String getTag() {
    return this.tag;
}

@NotNull
public final String getThumb_img() {
    return this.thumb_img;
}

@NotNull
public final String getWidth() {
    return this.width;
}

public final void setCategory_id(@NotNull String category_id) {
    // The check throws on null before the assignment runs, which keeps the non-null promise of
    // getCategory_id. Every other setter here follows the same pattern.
    Intrinsics.checkNotNullParameter(category_id, "<set-?>");
    this.category_id = category_id;
}

public final void setCnt_type(@NotNull String cnt_type) {
    Intrinsics.checkNotNullParameter(cnt_type, "<set-?>");
    this.cnt_type = cnt_type;
}

public final void setEsc(@NotNull String esc) {
    Intrinsics.checkNotNullParameter(esc, "<set-?>");
    this.esc = esc;
}

public final void setHeight(@NotNull String height) {
    Intrinsics.checkNotNullParameter(height, "<set-?>");
    this.height = height;
}

public final void setImg_size_id(@NotNull String img_size_id) {
    Intrinsics.checkNotNullParameter(img_size_id, "<set-?>");
    this.img_size_id = img_size_id;
}

public final void setLogo_template_id(@NotNull String logo_template_id) {
    Intrinsics.checkNotNullParameter(logo_template_id, "<set-?>");
    this.logo_template_id = logo_template_id;
}

public final void setOrg_img(@NotNull String org_img) {
    Intrinsics.checkNotNullParameter(org_img, "<set-?>");
    this.org_img = org_img;
}

public final void setTag(@NotNull String tag) {
    Intrinsics.checkNotNullParameter(tag, "<set-?>");
    this.tag = tag;
}

public final void setThumb_img(@NotNull String thumb_img) {
    Intrinsics.checkNotNullParameter(thumb_img, "<set-?>");
    this.thumb_img = thumb_img;
}

public final void setWidth(@NotNull String width) {
    Intrinsics.checkNotNullParameter(width, "<set-?>");
    this.width = width;
}
}

/*
 * Groups a business_type string with two lists, sub_cat_data of MyBizCatModel and custom_cat_data
 * of MyBizCustomCatModel, plus send_your_req_position. Getters return the lists by reference, and
 * setters replace them after a null check.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MyBizSubCatDataModel {
    private String business_type = "";
private ArrayList<MyBizCatModel> sub_cat_data = new ArrayList<>();
private ArrayList<MyBizCustomCatModel> custom_cat_data = new ArrayList<>();
/**
 * Unlike the other fields, this one defaults to "1" instead of the empty string. An instance never
 * given a value through setSend_your_req_position still reports "1".
 */
private String send_your_req_position = "1";

@NotNull
public final String getBusiness_type() {
    return this.business_type;
}

@NotNull
public final ArrayList<MyBizCustomCatModel> getCustom_cat_data() {
    return this.custom_cat_data;
}

@NotNull
public final String getSend_your_req_position() {
    return this.send_your_req_position;
}

@NotNull
public final ArrayList<MyBizCatModel> getSub_cat_data() {
    return this.sub_cat_data;
}

public final void setBusiness_type(@NotNull String business_type) {
    Intrinsics.checkNotNullParameter(business_type, "<set-?>");
    this.business_type = business_type;
}

public final void setCustom_cat_data(@NotNull ArrayList<MyBizCustomCatModel> custom_cat_data) {
    // Null throws. An empty list is accepted and gives the same state as the default.
    Intrinsics.checkNotNullParameter(custom_cat_data, "<set-?>");
    this.custom_cat_data = custom_cat_data;
}

public final void setSend_your_req_position(@NotNull String send_your_req_position) {
    Intrinsics.checkNotNullParameter(send_your_req_position, "<set-?>");
    this.send_your_req_position = send_your_req_position;
}

public final void setSub_cat_data(@NotNull ArrayList<MyBizCatModel> sub_cat_data) {
    Intrinsics.checkNotNullParameter(sub_cat_data, "<set-?>");
    this.sub_cat_data = sub_cat_data;
}
}

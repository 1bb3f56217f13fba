/*
 * Wraps the NotificationModel list. It starts empty, the getter returns the stored list itself,
 * and the setter keeps the given non-null list by reference.
 */
package com.telrefen.view.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class NotificationDataModel {
    private ArrayList<NotificationModel> notification_list = new ArrayList<>();

    @NotNull
    public final ArrayList<NotificationModel> getNotification_list() {
        return this.notification_list;
    }

    public final void setNotification_list(@NotNull ArrayList<NotificationModel> notification_list) {
        Intrinsics.checkNotNullParameter(notification_list, "<set-?>");
        this.notification_list = notification_list;
    }
}

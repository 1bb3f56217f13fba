/*
 * Routes the result of BusinessViewModel.getBusinessDetails into a MutableLiveData. On failure it
 * publishes null and shows a toast, and on retry it sends the same business id and notification
 * track again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getBusinessDetails$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $businessDetailsData;
    public final Activity $activity;
    public final String $businessId;
    public final String $notificationTrack;
    public final BusinessViewModel this$0;

    public BusinessViewModel$getBusinessDetails$1(MutableLiveData<JsonObject> businessDetailsData, Activity activity, BusinessViewModel businessViewModel, String businessId, String notificationTrack) {
        this.$businessDetailsData = businessDetailsData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void inProgress(boolean state) {
    }

    @Override
    public void onError(@NotNull String msg) {
        // Null is published before the toast so observers learn that the call ended. A successful
        // call with a null response produces the same null value.
        this.$businessDetailsData.setValue(null);
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried request's result is forwarded into the same target, so current observers
        // also receive it.
        this.this$0.getBusinessDetails(this.$activity, this.$businessId, this.$notificationTrack).observeForever(this.$businessDetailsData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response, possibly null, is logged through BundleFactory.logResponse before
        // observers are notified.
        BundleFactory.logResponse(response, "AccountViewModel", "className", "UserProfile", "tag", "log");
        this.$businessDetailsData.setValue(response);
    }
}

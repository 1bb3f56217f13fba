/*
 * Routes the result of BusinessViewModel.getFrameDetails into a MutableLiveData. On failure it
 * only shows a toast, and on retry it sends the same business id and notification track again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getFrameDetails$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $frameData;
    public final Activity $activity;
    public final String $businessId;
    public final String $notificationTrack;
    public final BusinessViewModel this$0;

    public BusinessViewModel$getFrameDetails$1(MutableLiveData<JsonObject> frameData, Activity activity, BusinessViewModel businessViewModel, String businessId, String notificationTrack) {
        this.$frameData = frameData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * No value is published on error, so observers keep whatever they had before. Only the toast
     * reports the failure.
     */
    @Override
    public void onError(@NotNull String msg) {
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried call's result is forwarded into the same target, so the original observers
        // see it.
        this.this$0.getFrameDetails(this.$activity, this.$businessId, this.$notificationTrack).observeForever(this.$frameData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // A null response is published as it is.
        this.$frameData.setValue(response);
    }
}

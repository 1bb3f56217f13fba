/*
 * Routes the result of BusinessViewModel.saveDefaultJSONFrameWith into a MutableLiveData. On
 * failure it only shows a toast, and on retry it sends the same business id, frame JSON string and
 * logo height again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$saveDefaultJSONFrameWith$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $saveDefaultFrameData;
    public final Activity $activity;
    /**
     * Stored from the appLogoHeight parameter and passed as the last argument of a retry.
     */
    public final String $app_logo_height;
    public final String $businessId;
    /**
     * Kept as a String and passed back unchanged on retry, with no parsing here.
     */
    public final String $frameJsonArray;
    public final BusinessViewModel this$0;

    public BusinessViewModel$saveDefaultJSONFrameWith$1(MutableLiveData<JsonObject> saveDefaultFrameData, Activity activity, BusinessViewModel businessViewModel, String businessId, String frameJsonArray, String appLogoHeight) {
        this.$saveDefaultFrameData = saveDefaultFrameData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$frameJsonArray = frameJsonArray;
        this.$app_logo_height = appLogoHeight;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * No value is published on error, so observers keep their previous value. Only the toast
     * reports the failure.
     */
    @Override
    public void onError(@NotNull String msg) {
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried save's result is forwarded into the same target, so the original observers
        // receive it.
        this.this$0.saveDefaultJSONFrameWith(this.$activity, this.$businessId, this.$frameJsonArray, this.$app_logo_height).observeForever(this.$saveDefaultFrameData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // A null response is published as it is, without logging.
        this.$saveDefaultFrameData.setValue(response);
    }
}

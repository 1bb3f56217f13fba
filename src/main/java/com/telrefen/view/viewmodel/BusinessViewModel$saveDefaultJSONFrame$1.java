/*
 * Routes the result of BusinessViewModel.saveDefaultJSONFrame into a MutableLiveData. On failure
 * it only shows a toast. On retry it sends the same business id, selected frame ids and logo
 * height again, and each success is logged before it is published.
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

public final class BusinessViewModel$saveDefaultJSONFrame$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $saveDefaultFrameData;
    public final Activity $activity;
    /**
     * Stored from the constructor's appLogoHeight parameter and passed as the last argument of a
     * retry.
     */
    public final String $app_logo_height;
    public final String $businessId;
    public final String $selectedFrameIds;
    public final BusinessViewModel this$0;

    /**
     * After the target, activity and view model, the parameters follow the argument order of
     * saveDefaultJSONFrame as used in onRetry: businessId, selectedFrameIds, then appLogoHeight.
     */
    public BusinessViewModel$saveDefaultJSONFrame$1(MutableLiveData<JsonObject> saveDefaultFrameData, Activity activity, BusinessViewModel businessViewModel, String businessId, String selectedFrameIds, String appLogoHeight) {
        this.$saveDefaultFrameData = saveDefaultFrameData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$selectedFrameIds = selectedFrameIds;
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
        // The retried save's result is forwarded into the same target, so existing observers see
        // it.
        this.this$0.saveDefaultJSONFrame(this.$activity, this.$businessId, this.$selectedFrameIds, this.$app_logo_height).observeForever(this.$saveDefaultFrameData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response, possibly null, is logged before observers are notified.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "saveDefaultJSONFrameData", "tag", "log");
        this.$saveDefaultFrameData.setValue(response);
    }
}

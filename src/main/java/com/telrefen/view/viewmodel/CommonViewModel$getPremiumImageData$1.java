/*
 * Delivers the premium image response for one request to the LiveData passed in by
 * CommonViewModel.getPremiumImageData. On success it logs the response and posts it. On failure it
 * shows the error text as a toast and posts null. On retry it calls getPremiumImageData again with
 * the same image id, type and tracking value, and relays that call's results. onSuccess and
 * onError skip posting when $premiumImageData is null.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonViewModel$getPremiumImageData$1 implements ApiCallback {
    public final Activity $activity;
    public final String $imageId;
    public final String $notificationTrack;
    public final MutableLiveData<JsonObject> $premiumImageData;
    public final String $type;
    public final CommonViewModel this$0;

    @Override
    public void inProgress(boolean progress) {
    }

    /**
     * Keeps the request arguments so that onRetry can rebuild the identical call.
     */
    public CommonViewModel$getPremiumImageData$1(MutableLiveData<JsonObject> premiumImageData, Activity activity, CommonViewModel commonViewModel, String imageId, String type, String notificationTrack) {
        this.$premiumImageData = premiumImageData;
        this.$activity = activity;
        this.this$0 = commonViewModel;
        this.$imageId = imageId;
        this.$type = type;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        BundleFactory.logResponse(apiResponse, "DownloadFromNotification", "className", "PremiumImageData", "tag", "log");
        MutableLiveData<JsonObject> mutableLiveData = this.$premiumImageData;
        // When the LiveData is null, the response is still logged, but nobody receives it.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(apiResponse);
        }
    }

    @Override
    public void onError(@NotNull String error) {
        // On error it shows a short toast and posts null, so observers learn
        // of the failure.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
        if (this.$premiumImageData != null) {
            this.$premiumImageData.setValue(null);
        }
    }

    @Override
    public void onRetry() {
        // The retried result goes to the new LiveData created by that call, which passes it on to
        // $premiumImageData.
        this.this$0.getPremiumImageData(this.$activity, this.$imageId, this.$type, this.$notificationTrack).observeForever(this.$premiumImageData::setValue);
    }
}

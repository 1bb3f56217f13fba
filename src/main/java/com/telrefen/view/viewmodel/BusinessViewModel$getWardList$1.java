/*
 * Routes the result of BusinessViewModel.getWardList for a city name into a MutableLiveData. It
 * logs and publishes each success, shows a toast on failure, and sends the same city name again on
 * retry.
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

public final class BusinessViewModel$getWardList$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $wardData;
    public final Activity $activity;
    public final String $cityName;
    public final BusinessViewModel this$0;

    public BusinessViewModel$getWardList$1(MutableLiveData<JsonObject> wardData, Activity activity, BusinessViewModel businessViewModel, String cityName) {
        this.$wardData = wardData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$cityName = cityName;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * Nothing is published on error, so observers keep their previous value. Only the toast
     * reports the failure.
     */
    @Override
    public void onError(@NotNull String msg) {
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried lookup's result is forwarded into the same target, so the original observers
        // receive it.
        this.this$0.getWardList(this.$activity, this.$cityName).observeForever(this.$wardData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before observers are notified, and a null response is logged and
        // published as it is.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "WardList", "tag", "log");
        this.$wardData.setValue(response);
    }
}

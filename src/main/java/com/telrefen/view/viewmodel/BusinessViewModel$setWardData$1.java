/*
 * Routes the result of BusinessViewModel.setWardData into a MutableLiveData. It logs and publishes
 * each success, shows a toast on failure, and on retry sends the same business id and ward id
 * again.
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

public final class BusinessViewModel$setWardData$1 implements ApiCallback {
    /**
     * The target where results are published. It has the same name as the view model method but
     * only receives that method's responses.
     */
    public final MutableLiveData<JsonObject> $setWardData;
    public final Activity $activity;
    public final String $businessId;
    public final String $wardId;
    public final BusinessViewModel this$0;

    public BusinessViewModel$setWardData$1(MutableLiveData<JsonObject> setWardData, Activity activity, BusinessViewModel businessViewModel, String businessId, String wardId) {
        this.$setWardData = setWardData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$wardId = wardId;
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
        // The retried request's result is forwarded into the same target, so existing observers
        // receive it without subscribing again.
        this.this$0.setWardData(this.$activity, this.$businessId, this.$wardId).observeForever(this.$setWardData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response, possibly null, is logged through BundleFactory.logResponse before it is
        // published.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "SetWardRes", "tag", "log");
        this.$setWardData.setValue(response);
    }
}

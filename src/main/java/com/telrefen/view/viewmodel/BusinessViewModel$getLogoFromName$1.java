/*
 * Routes the result of BusinessViewModel.getLogoFromName into a MutableLiveData. It logs each
 * successful response and publishes null when an error occurs. On retry it sends the same name,
 * name language, business id and business type again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getLogoFromName$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $logoListData;
    public final Activity $activity;
    public final String $businessId;
    public final String $businessNameLan;
    public final String $businessTypeId;
    public final String $name;
    public final BusinessViewModel this$0;

    /**
     * The parameter order after the target, view model and activity matches the getLogoFromName
     * call in onRetry: name, businessNameLan, businessId, then businessTypeId.
     */
    public BusinessViewModel$getLogoFromName$1(MutableLiveData<JsonObject> logoListData, BusinessViewModel businessViewModel, Activity activity, String name, String businessNameLan, String businessId, String businessTypeId) {
        this.$logoListData = logoListData;
        this.this$0 = businessViewModel;
        this.$activity = activity;
        this.$name = name;
        this.$businessNameLan = businessNameLan;
        this.$businessId = businessId;
        this.$businessTypeId = businessTypeId;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * No toast is shown on error. Publishing null is the only signal observers get that the call
     * failed.
     */
    @Override
    public void onError(@NotNull String msg) {
        this.$logoListData.setValue(null);
    }

    @Override
    public void onRetry() {
        // The retried call's result is forwarded into the same target, so existing observers
        // receive it without subscribing again.
        this.this$0.getLogoFromName(this.$activity, this.$name, this.$businessNameLan, this.$businessId, this.$businessTypeId).observeForever(this.$logoListData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before observers are notified, even when it is null.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "LogoListRes", "tag", "log");
        this.$logoListData.setValue(response);
    }
}

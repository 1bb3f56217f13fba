/*
 * Routes the result of BusinessViewModel.getPoliticalDesigns into a MutableLiveData. It stores the
 * business ids, contact details, designation and social handles so that onRetry can send the
 * identical request again and forward its result into the same target. Success logs the response
 * and then publishes it, while errors and progress changes have no effect here.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getPoliticalDesigns$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $frameDesignData;
    /**
     * The view model whose getPoliticalDesigns method onRetry calls again.
     */
    public final BusinessViewModel this$0;
    /**
     * Used only as the first argument of a retry, because onError shows no toast.
     */
    public final Activity $activity;
    public final String $businessId;
    public final String $businessTypeId;
    public final String $designation;
    public final String $email;
    public final String $facebook;
    public final String $instagram;
    public final String $logId;
    public final String $mobile;
    public final String $name;
    public final String $twitter;
    public final String $website;

    /**
     * After the target, view model and activity, the parameters follow the argument order of
     * getPoliticalDesigns as used in onRetry. They are all Strings, so reordering them would
     * compile but send values to the wrong request fields.
     */
    public BusinessViewModel$getPoliticalDesigns$1(MutableLiveData<JsonObject> frameDesignData, BusinessViewModel businessViewModel, Activity activity, String businessId, String businessTypeId, String name, String mobile, String website, String email, String designation, String facebook, String instagram, String twitter, String logId) {
        this.$frameDesignData = frameDesignData;
        this.this$0 = businessViewModel;
        this.$activity = activity;
        this.$businessId = businessId;
        this.$businessTypeId = businessTypeId;
        this.$name = name;
        this.$mobile = mobile;
        this.$website = website;
        this.$email = email;
        this.$designation = designation;
        this.$facebook = facebook;
        this.$instagram = instagram;
        this.$twitter = twitter;
        this.$logId = logId;
    }

    /**
     * Progress changes are not acted on.
     */
    @Override
    public void inProgress(boolean state) {
    }

    /**
     * The error message is dropped: nothing is published and no toast is shown. Observers of the
     * target therefore see no change after a failure.
     */
    @Override
    public void onError(@NotNull String msg) {
    }

    @Override
    public void onRetry() {
        // The retried request uses the stored values, and its result is forwarded into the
        // original target.
        this.this$0.getPoliticalDesigns(this.$activity, this.$businessId, this.$businessTypeId, this.$name, this.$mobile, this.$website, this.$email, this.$designation, this.$facebook, this.$instagram, this.$twitter, this.$logId).observeForever(this.$frameDesignData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response, possibly null, is logged through BundleFactory.logResponse before it is
        // published.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "PoliticalFrameRes", "tag", "log");
        this.$frameDesignData.setValue(response);
    }
}

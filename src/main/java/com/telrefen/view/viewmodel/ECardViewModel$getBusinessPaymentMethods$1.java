/*
 * Puts the result of fetching the saved payment methods into a LiveData: the reply on success,
 * null on failure. A retry fetches again for the same activity. No progress or error message is
 * surfaced from this class.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getBusinessPaymentMethods$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    /**
     * Needed only to repeat the request in onRetry.
     */
    public final Activity $activity;

    public ECardViewModel$getBusinessPaymentMethods$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam) {
        this.$response = objectRefParam;
        this.this$0 = eCardViewModelParam;
        this.$activity = activityParam;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // Publishing null is the only trace of the failure. The error string itself goes unused.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Issues the same fetch again. Its result does not reach $response from this object.
        this.this$0.getBusinessPaymentMethods(this.$activity);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

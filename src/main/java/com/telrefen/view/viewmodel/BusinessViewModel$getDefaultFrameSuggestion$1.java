/*
 * Routes the result of BusinessViewModel.getDefaultFrameSuggestion into a MutableLiveData. On
 * failure it only shows a toast, and on retry it sends the same business id and isPolitical value
 * again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getDefaultFrameSuggestion$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $defaultFrameData;
    public final Activity $activity;
    public final String $businessId;
    public final String $isPolitical;
    public final BusinessViewModel this$0;

    public BusinessViewModel$getDefaultFrameSuggestion$1(MutableLiveData<JsonObject> defaultFrameData, Activity activity, BusinessViewModel businessViewModel, String businessId, String isPolitical) {
        this.$defaultFrameData = defaultFrameData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$isPolitical = isPolitical;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * Nothing is published on error, so observers keep their previous value, and one waiting for a
     * first value gets none. Only the toast reports the failure.
     */
    @Override
    public void onError(@NotNull String msg) {
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried call's result is forwarded into the same target with setValue, so the
        // original observers receive it.
        this.this$0.getDefaultFrameSuggestion(this.$activity, this.$businessId, this.$isPolitical).observeForever(this.$defaultFrameData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // A null response is published as it is.
        this.$defaultFrameData.setValue(response);
    }
}

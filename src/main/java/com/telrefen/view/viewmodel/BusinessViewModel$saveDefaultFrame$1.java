/*
 * Routes the result of BusinessViewModel.saveDefaultFrame into a MutableLiveData. On failure it
 * publishes null and shows a toast, and on retry it sends the same business id and frame string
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

public final class BusinessViewModel$saveDefaultFrame$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $saveFrameData;
    public final Activity $activity;
    public final String $businessId;
    /**
     * The request's frame string, which is passed back on retry. It is separate from
     * $saveFrameData, which is where results are published.
     */
    public final String $frameData;
    public final BusinessViewModel this$0;

    public BusinessViewModel$saveDefaultFrame$1(MutableLiveData<JsonObject> saveFrameData, Activity activity, BusinessViewModel businessViewModel, String businessId, String frameData) {
        this.$saveFrameData = saveFrameData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$frameData = frameData;
    }

    @Override
    public void inProgress(boolean state) {
    }

    @Override
    public void onError(@NotNull String msg) {
        // Null is published before the toast, so observers are told the save ended. A successful
        // save with a null response looks the same to them.
        this.$saveFrameData.setValue(null);
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // The retried save's result is forwarded into the same target.
        this.this$0.saveDefaultFrame(this.$activity, this.$businessId, this.$frameData).observeForever(this.$saveFrameData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // A null response is published as it is.
        this.$saveFrameData.setValue(response);
    }
}

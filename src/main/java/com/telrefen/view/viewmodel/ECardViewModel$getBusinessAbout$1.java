/*
 * Feeds the result of fetching the business "about" text into a LiveData: the reply on success,
 * null on failure. A retry repeats the fetch with only the activity, since no other input is
 * taken.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getBusinessAbout$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    /**
     * Kept only so that onRetry can issue the fetch again.
     */
    public final Activity $activity;

    public ECardViewModel$getBusinessAbout$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity) {
        this.$response = response;
        this.this$0 = viewModel;
        this.$activity = activity;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // Null is the failure marker; the error text is discarded.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Fetches again with the same activity. This object does not update its LiveData from that
        // call.
        this.this$0.getBusinessAbout(this.$activity);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

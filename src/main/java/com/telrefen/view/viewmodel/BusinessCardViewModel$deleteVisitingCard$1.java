/*
 * Receives the result of a delete-card request that BusinessCardViewModel.deleteVisitingCard
 * started. On success it logs the JsonObject and publishes it to the caller's LiveData. On error
 * it publishes null and shows the error text in a short Toast. A retry calls deleteVisitingCard
 * again with the same activity and card id, then copies that call's values into the original
 * LiveData.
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

public final class BusinessCardViewModel$deleteVisitingCard$1 implements ApiCallback {
    public final Activity $activity;
    public final MutableLiveData<com.google.gson.JsonObject> $cardDeleteData;
    public final String $cardId;
    public final BusinessCardViewModel this$0;

    public BusinessCardViewModel$deleteVisitingCard$1(MutableLiveData<JsonObject> cardDeleteData, Activity activity, BusinessCardViewModel businessCardViewModel, String cardId) {
        this.$cardDeleteData = cardDeleteData;
        this.$activity = activity;
        this.this$0 = businessCardViewModel;
        this.$cardId = cardId;
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // The retry returns its own LiveData, so its values are copied into $cardDeleteData to
        // reach observers of the first request.
        this.this$0.deleteVisitingCard(this.$activity, this.$cardId).observeForever(this.$cardDeleteData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before it is published, so the log entry comes before any
        // observer reaction.
        BundleFactory.logResponse(response, "BusinessCardViewModel", "className", "DeleteCardRes", "tag", "log");
        this.$cardDeleteData.setValue(response);
    }

    @Override
    public void onError(@NotNull String error) {
        // Null is the failure signal, so observers must treat a null value as a failed delete.
        this.$cardDeleteData.setValue(null);
        // The Toast needs $activity as its Context. It is shown after the null value has already
        // been published.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }
}

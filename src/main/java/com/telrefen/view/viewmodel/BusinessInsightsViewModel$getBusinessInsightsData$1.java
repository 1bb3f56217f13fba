/*
 * Receives the business-insights response for BusinessInsightsViewModel.getBusinessInsightsData.
 * On success it logs the JsonObject and publishes it to the caller's LiveData. On error it shows a
 * short Toast and then publishes null, so observers see null as a failed load. A retry runs the
 * same query again with the same business id and notificationTrack, and copies its values into the
 * original LiveData.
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

public final class BusinessInsightsViewModel$getBusinessInsightsData$1 implements ApiCallback {
    public final MutableLiveData<com.google.gson.JsonObject> $businessInsightsData;
    public final String $businessId;
    public final Activity $activity;
    public final String $notificationTrack;
    public final BusinessInsightsViewModel this$0;

    public BusinessInsightsViewModel$getBusinessInsightsData$1(MutableLiveData<JsonObject> businessInsightsData, Activity activity, BusinessInsightsViewModel businessInsightsViewModel, String businessId, String notificationTrack) {
        this.$businessInsightsData = businessInsightsData;
        this.$activity = activity;
        this.this$0 = businessInsightsViewModel;
        this.$businessId = businessId;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // The new request returns its own LiveData. observeForever copies its values into
        // $businessInsightsData so the first caller's observers still receive them.
        this.this$0.getBusinessInsightsData(this.$activity, this.$businessId, this.$notificationTrack).observeForever(this.$businessInsightsData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before observers are notified.
        BundleFactory.logResponse(response, "BusinessInsights", "className", "BusinessInsightsRes", "tag", "log");
        this.$businessInsightsData.setValue(response);
    }

    @Override
    public void onError(@NotNull String error) {
        // The Toast comes before the null value is published. Observers that react to null run
        // after the message has been queued.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
        this.$businessInsightsData.setValue(null);
    }
}

/*
 * Routes the result of a BusinessViewModel.searchCity lookup into a MutableLiveData. It logs and
 * publishes each success, shows a toast on failure, and repeats the same search text on retry.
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

public final class BusinessViewModel$searchCity$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $cityData;
    public final Activity $activity;
    public final String $searchText;
    public final BusinessViewModel this$0;

    public BusinessViewModel$searchCity$1(MutableLiveData<JsonObject> cityData, Activity activity, BusinessViewModel businessViewModel, String searchText) {
        this.$cityData = cityData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$searchText = searchText;
    }

    @Override
    public void inProgress(boolean state) {
    }

    /**
     * Nothing is published on error, so observers keep the previous list. Only the toast reports
     * the failure.
     */
    @Override
    public void onError(@NotNull String msg) {
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retrying repeats the search with the stored text and forwards its result into the same
        // target.
        this.this$0.searchCity(this.$activity, this.$searchText).observeForever(this.$cityData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is logged before observers are notified, and a null response is logged and
        // published as it is.
        BundleFactory.logResponse(response, "BusinessViewModel", "className", "CityList", "tag", "log");
        this.$cityData.setValue(response);
    }
}

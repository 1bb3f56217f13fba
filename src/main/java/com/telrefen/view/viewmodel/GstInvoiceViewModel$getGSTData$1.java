/*
 * Receives the result of the GST-details request started by GstInvoiceViewModel.getGSTData and
 * feeds it into the LiveData that method returned. On success it posts the response. On error it
 * shows a toast and posts null. On retry it sends the same request again and forwards the new
 * values into that same LiveData.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GstInvoiceViewModel$getGSTData$1 implements ApiCallback {
    /**
     * The LiveData already handed back to the caller; every outcome, retries included, ends up
     * here.
     */
    public final MutableLiveData<JsonObject> gstData;
    public final Activity activity;
    public final GstInvoiceViewModel viewModel;
    /**
     * Kept, together with the activity, only so onRetry can rebuild the same request.
     */
    public final String businessId;
    public final String gstNO;

    public GstInvoiceViewModel$getGSTData$1(MutableLiveData<JsonObject> gstData, Activity activity, GstInvoiceViewModel viewModel, String businessId, String gstNO) {
        this.gstData = gstData;
        this.activity = activity;
        this.viewModel = viewModel;
        this.businessId = businessId;
        this.gstNO = gstNO;
    }

    @Override // core.http.api.ApiCallback
    public void inProgress(boolean inProgress) {
    }

    @Override // core.http.api.ApiCallback
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.gstData.setValue(apiResponse);
    }

    @Override // core.http.api.ApiCallback
    public void onError(@NotNull String error) {
        Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
        this.gstData.setValue(null);
    }

    @Override // core.http.api.ApiCallback
    public void onRetry() {
        this.viewModel.getGSTData(this.activity, this.businessId, this.gstNO).observeForever(this.gstData::setValue);
    }
}

/*
 * Receives the result of the GST-invoice request made by GstInvoiceViewModel.requestGstInvoice and
 * feeds the LiveData that method returned. A successful response is passed to
 * BundleFactory.logResponse and then posted. An error only shows a toast, so that attempt posts no
 * value. A retry sends the request again with the same captured form values.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GstInvoiceViewModel$requestGstInvoice$1 implements ApiCallback {
    /**
     * These fields hold the caller's arguments unchanged, so onRetry can resend the same invoice
     * request.
     */
    public final String address;
    public final MutableLiveData<JsonObject> requestGstInvoiceData;
    public final Activity activity;
    public final GstInvoiceViewModel viewModel;
    public final String businessId;
    public final String businessName;
    public final String gstin;
    public final String email;

    public GstInvoiceViewModel$requestGstInvoice$1(MutableLiveData<JsonObject> requestGstInvoiceData, Activity activity, GstInvoiceViewModel viewModel, String businessId, String businessName, String gstin, String email, String address) {
        this.requestGstInvoiceData = requestGstInvoiceData;
        this.activity = activity;
        this.viewModel = viewModel;
        this.businessId = businessId;
        this.businessName = businessName;
        this.gstin = gstin;
        this.email = email;
        this.address = address;
    }

    @Override // core.http.api.ApiCallback
    public void inProgress(boolean inProgress) {
    }

    @Override // core.http.api.ApiCallback
    public void onSuccess(@Nullable JsonObject apiResponse) {
        BundleFactory.logResponse(apiResponse, "GSTInvoiceViewModel", "className", "GSTInvoiceRes", "tag", "log");
        this.requestGstInvoiceData.setValue(apiResponse);
    }

    @Override // core.http.api.ApiCallback
    public void onError(@NotNull String error) {
        // Unlike the GST-details callback, nothing is posted here, so the returned LiveData gets
        // no value for a failed attempt.
        Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override // core.http.api.ApiCallback
    public void onRetry() {
        // The retry call returns a new LiveData; observeForever copies each of its values into the
        // original one already returned to the caller.
        this.viewModel.requestGstInvoice(this.activity, this.businessId, this.businessName, this.gstin, this.email, this.address).observeForever(this.requestGstInvoiceData::setValue);
    }
}

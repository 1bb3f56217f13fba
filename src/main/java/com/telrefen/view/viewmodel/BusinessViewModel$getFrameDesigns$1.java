/*
 * Routes the result of BusinessViewModel.getFrameDesigns into a MutableLiveData. It stores the
 * request's business, logo, contact and product-image values so that onRetry can send the
 * identical request again and forward its result into the same target. Success publishes the
 * response, while errors and progress changes produce no visible effect here.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$getFrameDesigns$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $frameDesignData;
    /**
     * The view model whose getFrameDesigns method onRetry calls again.
     */
    public final BusinessViewModel this$0;
    /**
     * Read only as the first argument of a retry, because onError shows no toast here.
     */
    public final Activity $activity;
    public final String $address;
    public final String $businessId;
    public final String $businessName;
    public final String $businessNameLng;
    public final String $businessTypeId;
    public final String $email;
    public final String $isProductImageDelete;
    public final String $logoColor;
    public final String $logoHeight;
    public final String $logoId;
    public final String $logoPath;
    public final String $logoPosition;
    public final String $mobile;
    public final String $mobileTwo;
    public final String $productImagePath;
    public final String $website;

    /**
     * The target comes first, then the view model, then the activity. After these, the parameters
     * follow the argument order of getFrameDesigns as used in onRetry. They are all Strings, so a
     * swapped pair, such as mobile and mobileTwo, would compile silently.
     */
    public BusinessViewModel$getFrameDesigns$1(MutableLiveData<JsonObject> frameDesignData, BusinessViewModel businessViewModel, Activity activity, String businessId, String businessTypeId, String businessName, String logoPath, String logoPosition, String logoColor, String email, String mobile, String website, String address, String logoId, String productImagePath, String mobileTwo, String businessNameLng, String isProductImageDelete, String logoHeight) {
        this.$frameDesignData = frameDesignData;
        this.this$0 = businessViewModel;
        this.$activity = activity;
        this.$businessId = businessId;
        this.$businessTypeId = businessTypeId;
        this.$businessName = businessName;
        this.$logoPath = logoPath;
        this.$logoPosition = logoPosition;
        this.$logoColor = logoColor;
        this.$email = email;
        this.$mobile = mobile;
        this.$website = website;
        this.$address = address;
        this.$logoId = logoId;
        this.$productImagePath = productImagePath;
        this.$mobileTwo = mobileTwo;
        this.$businessNameLng = businessNameLng;
        this.$isProductImageDelete = isProductImageDelete;
        this.$logoHeight = logoHeight;
    }

    /**
     * Progress changes are not acted on.
     */
    @Override
    public void inProgress(boolean state) {
    }

    /**
     * The error message is dropped: no toast is shown and no value is published. Observers of the
     * target therefore see no change when the request fails.
     */
    @Override
    public void onError(@NotNull String msg) {
    }

    @Override
    public void onRetry() {
        // The whole request is sent again with the stored values, and its result is forwarded into
        // the original target.
        this.this$0.getFrameDesigns(this.$activity, this.$businessId, this.$businessTypeId, this.$businessName, this.$logoPath, this.$logoPosition, this.$logoColor, this.$email, this.$mobile, this.$website, this.$address, this.$logoId, this.$productImagePath, this.$mobileTwo, this.$businessNameLng, this.$isProductImageDelete, this.$logoHeight).observeForever(this.$frameDesignData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response may be null and is published unchanged.
        this.$frameDesignData.setValue(response);
    }
}

/*
 * Connects the add-card request to its caller. BusinessCardViewModel.addBusinessCard creates this
 * callback and passes it to ApiRequester, together with every form value and image path and the
 * LiveData it returns. A successful response is written into that LiveData. A retry sends the same
 * upload again. Progress and error notifications do nothing here, so after a failed add the
 * LiveData keeps no value.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessCardViewModel$addBusinessCard$1 implements ApiCallback {
    public final MutableLiveData<com.google.gson.JsonObject> $addBusinessCardData;
    public final String $address;
    public final Activity $activity;
    public final String $backImage;
    public final String $businessCardId;
    public final String $businessCardText;
    public final String $businessName;
    public final String $email;
    public final String $frontImage;
    public final String $fullName;
    public final String $mobile;
    public final String $website;
    public final BusinessCardViewModel this$0;

    public BusinessCardViewModel$addBusinessCard$1(MutableLiveData<JsonObject> addBusinessCardData, BusinessCardViewModel businessCardViewModel, Activity activity, String frontImage, String backImage, String businessCardId, String businessName, String fullName, String mobile, String email, String website, String address, String businessCardText) {
        this.$addBusinessCardData = addBusinessCardData;
        this.this$0 = businessCardViewModel;
        this.$activity = activity;
        this.$frontImage = frontImage;
        this.$backImage = backImage;
        this.$businessCardId = businessCardId;
        this.$businessName = businessName;
        this.$fullName = fullName;
        this.$mobile = mobile;
        this.$email = email;
        this.$website = website;
        this.$address = address;
        this.$businessCardText = businessCardText;
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // addBusinessCard builds a new LiveData and a new callback. observeForever copies each
        // value from that new LiveData into the original one, so observers of the first call still
        // receive the retried result.
        this.this$0.addBusinessCard(this.$activity, this.$frontImage, this.$backImage, this.$businessCardId, this.$businessName, this.$fullName, this.$mobile, this.$email, this.$website, this.$address, this.$businessCardText).observeForever(this.$addBusinessCardData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is marked Nullable and is passed on unchanged, so observers can receive
        // null even on success.
        this.$addBusinessCardData.setValue(response);
    }

    @Override
    public void onError(@NotNull String error) {
    }
}

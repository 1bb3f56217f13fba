/*
 * Handles the result of an add-business-and-save-frame request by pushing the response into a
 * MutableLiveData<JsonObject>. It holds the Activity, the LiveData, the owning view model and the
 * same twenty-nine request strings as the add-business callback. onSuccess sets the response and
 * onError shows the error text in a short Toast on the captured Activity. onRetry repeats the
 * request through this$0.addBusinessAndSaveFrame and forwards every value of the returned LiveData
 * into the same target. Nothing is done with progress updates.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessViewModel$addBusinessAndSaveFrame$1 implements ApiCallback {
    public final String $address;
    /**
     * Serves both as the Toast context in onError and as the first argument when the request is
     * resent.
     */
    public final Activity $activity;
    /**
     * Written by onSuccess and by the observer that each retry attaches.
     */
    public final MutableLiveData<JsonObject> $addBusinessData;
    public final String $businessId;
    public final String $businessName;
    public final String $businessNameLng;
    public final String $businessTypeId;
    public final String $cityId;
    public final String $cityName;
    public final String $countryName;
    public final String $countryShortName;
    public final String $designation;
    public final String $districtname;
    public final String $email;
    public final String $facebook;
    public final String $frameIds;
    public final String $imagePathProduct;
    public final String $instagram;
    public final String $isDeleteProductImage;
    public final String $logoColor;
    public final String $logoHeight;
    public final String $logoId;
    public final String $logoPath;
    public final String $logoPosition;
    public final String $mobile;
    public final String $mobileTwo;
    public final String $stateName;
    public final String $stateShortName;
    public final String $twitter;
    public final String $website;
    public final String $wardId;
    public final BusinessViewModel this$0;

    /**
     * Unlike in the add-business callback, the activity comes before the view model in this
     * parameter list. The strings after them follow addBusinessAndSaveFrame's parameter order,
     * from businessId to logoHeight, because onRetry passes them back in that same sequence.
     */
    public BusinessViewModel$addBusinessAndSaveFrame$1(MutableLiveData<JsonObject> addBusinessData, Activity activity, BusinessViewModel businessViewModel, String businessId, String businessTypeId, String businessName, String logoPath, String logoPosition, String logoColor, String email, String mobile, String website, String address, String cityId, String frameIds, String cityName, String districtname, String stateName, String stateShortName, String countryName, String countryShortName, String logoId, String designation, String facebook, String instagram, String twitter, String wardId, String mobileTwo, String imagePathProduct, String isDeleteProductImage, String businessNameLng, String logoHeight) {
        this.$addBusinessData = addBusinessData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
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
        this.$cityId = cityId;
        this.$frameIds = frameIds;
        this.$cityName = cityName;
        this.$districtname = districtname;
        this.$stateName = stateName;
        this.$stateShortName = stateShortName;
        this.$countryName = countryName;
        this.$countryShortName = countryShortName;
        this.$logoId = logoId;
        this.$designation = designation;
        this.$facebook = facebook;
        this.$instagram = instagram;
        this.$twitter = twitter;
        this.$wardId = wardId;
        this.$mobileTwo = mobileTwo;
        this.$imagePathProduct = imagePathProduct;
        this.$isDeleteProductImage = isDeleteProductImage;
        this.$businessNameLng = businessNameLng;
        this.$logoHeight = logoHeight;
    }

    @Override
    public void onError(@NotNull String error) {
        // Throws if the error text is null, so the Toast below always gets a non-null message.
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData is left untouched, so observers cannot
        // learn about a failure from it.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress changes are not acted on.
     */
    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends the values captured at construction and attaches an observeForever observer that
        // copies each result into $addBusinessData. That observer is not bound to any lifecycle,
        // so it keeps receiving values from the returned LiveData.
        this.this$0.addBusinessAndSaveFrame(this.$activity, this.$businessId, this.$businessTypeId, this.$businessName, this.$logoPath, this.$logoPosition, this.$logoColor, this.$email, this.$mobile, this.$website, this.$address, this.$cityId, this.$frameIds, this.$cityName, this.$districtname, this.$stateName, this.$stateShortName, this.$countryName, this.$countryShortName, this.$logoId, this.$designation, this.$facebook, this.$instagram, this.$twitter, this.$wardId, this.$mobileTwo, this.$imagePathProduct, this.$isDeleteProductImage, this.$businessNameLng, this.$logoHeight).observeForever(this.$addBusinessData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // A null response is stored as null, so observers must handle a null value even though
        // errors never produce one here.
        this.$addBusinessData.setValue(response);
    }
}

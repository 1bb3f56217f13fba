/*
 * Receives the outcome of an add-business request and turns it into values on a
 * MutableLiveData<JsonObject> that the caller observes. Every field is final and set once in the
 * constructor: the Activity, the owning BusinessViewModel (this$0), the target LiveData and
 * twenty-nine request strings. onSuccess publishes the response and onError publishes null.
 * onRetry sends the same request again through this$0.addBusiness and forwards that call's
 * LiveData into the same target, so one observer sees the first attempt and every retry. Progress
 * notifications are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance is bound to one request's values, because all fields are final, so a retry can
 * only resend exactly what was first sent.
 */
public final class BusinessViewModel$addBusiness$1 implements ApiCallback {
    public final String $address;
    public final Activity $activity;
    /**
     * Shared sink for every outcome: success, error and each retry all write here.
     * MutableLiveData.setValue throws unless it is called on the main thread.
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
    /**
     * The view model that issued the request; onRetry calls addBusiness on this same instance
     * rather than on a new one.
     */
    public final BusinessViewModel this$0;

    /**
     * The strings arrive in addBusiness's parameter order after the activity, from businessId to
     * logoHeight, and each is assigned to the field of its name. Reordering either side would
     * silently swap values between fields.
     */
    public BusinessViewModel$addBusiness$1(MutableLiveData<JsonObject> addBusinessData, BusinessViewModel businessViewModel, Activity activity, String businessId, String businessTypeId, String businessName, String logoPath, String logoPosition, String logoColor, String email, String mobile, String website, String address, String cityId, String frameIds, String cityName, String districtname, String stateName, String stateShortName, String countryName, String countryShortName, String logoId, String designation, String facebook, String instagram, String twitter, String wardId, String mobileTwo, String imagePathProduct, String isDeleteProductImage, String businessNameLng, String logoHeight) {
        this.$addBusinessData = addBusinessData;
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

    /**
     * The error text is discarded after the null check, and Intrinsics.checkNotNullParameter
     * throws if it is null.
     */
    @Override
    public void onError(@NotNull String error) {
        // On failure the LiveData is set to null, so observers see the request end without a
        // response.
        Intrinsics.checkNotNullParameter(error, "error");
        this.$addBusinessData.setValue(null);
    }

    /**
     * Progress changes are dropped: nothing is stored and the LiveData is not touched.
     */
    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends the request with exactly the captured values, in the same order as the original
        // call, and passes its result on to this callback's LiveData. Any change to addBusiness's
        // parameter list must be mirrored here.
        this.this$0.addBusiness(this.$activity, this.$businessId, this.$businessTypeId, this.$businessName, this.$logoPath, this.$logoPosition, this.$logoColor, this.$email, this.$mobile, this.$website, this.$address, this.$cityId, this.$frameIds, this.$cityName, this.$districtname, this.$stateName, this.$stateShortName, this.$countryName, this.$countryShortName, this.$logoId, this.$designation, this.$facebook, this.$instagram, this.$twitter, this.$wardId, this.$mobileTwo, this.$imagePathProduct, this.$isDeleteProductImage, this.$businessNameLng, this.$logoHeight).observeForever(this.$addBusinessData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // The response is passed through unchanged. Because it may be null, a successful call with
        // no body leaves observers holding the same null value that onError sets.
        this.$addBusinessData.setValue(response);
    }
}

package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback for one addBusinessAndSaveFrame request. It captures the same fields as the addBusiness
 * callback, but it shows failures to the user.
 */
public final class BusinessViewModel$addBusinessAndSaveFrame$1 implements ApiCallback {
    public final String $address;
    public final Activity $activity;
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
     * The leading arguments come in a different order from the addBusiness callback: LiveData,
     * then Activity, then the view model. The 29 strings follow addBusinessAndSaveFrame's
     * parameter order, from businessId to logoHeight.
     */
    public BusinessViewModel$addBusinessAndSaveFrame$1(MutableLiveData<JsonObject> mutableLiveData, Activity activity, BusinessViewModel businessViewModel, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16, String str17, String str18, String str19, String str20, String str21, String str22, String str23, String str24, String str25, String str26, String str27, String str28, String str29) {
        this.$addBusinessData = mutableLiveData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = str;
        this.$businessTypeId = str2;
        this.$businessName = str3;
        this.$logoPath = str4;
        this.$logoPosition = str5;
        this.$logoColor = str6;
        this.$email = str7;
        this.$mobile = str8;
        this.$website = str9;
        this.$address = str10;
        this.$cityId = str11;
        this.$frameIds = str12;
        this.$cityName = str13;
        this.$districtname = str14;
        this.$stateName = str15;
        this.$stateShortName = str16;
        this.$countryName = str17;
        this.$countryShortName = str18;
        this.$logoId = str19;
        this.$designation = str20;
        this.$facebook = str21;
        this.$instagram = str22;
        this.$twitter = str23;
        this.$wardId = str24;
        this.$mobileTwo = str25;
        this.$imagePathProduct = str26;
        this.$isDeleteProductImage = str27;
        this.$businessNameLng = str28;
        this.$logoHeight = str29;
    }

    @Override
    public void onError(@NotNull String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData is left untouched, so observers cannot
        // learn about a failure from it.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Retries addBusinessAndSaveFrame rather than plain addBusiness, so the frame-saving
        // variant is repeated with identical values.
        this.this$0.addBusinessAndSaveFrame(this.$activity, this.$businessId, this.$businessTypeId, this.$businessName, this.$logoPath, this.$logoPosition, this.$logoColor, this.$email, this.$mobile, this.$website, this.$address, this.$cityId, this.$frameIds, this.$cityName, this.$districtname, this.$stateName, this.$stateShortName, this.$countryName, this.$countryShortName, this.$logoId, this.$designation, this.$facebook, this.$instagram, this.$twitter, this.$wardId, this.$mobileTwo, this.$imagePathProduct, this.$isDeleteProductImage, this.$businessNameLng, this.$logoHeight).observeForever(this.$addBusinessData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // setValue must run on the main thread. A null response reaches observers unchanged.
        this.$addBusinessData.setValue(response);
    }
}

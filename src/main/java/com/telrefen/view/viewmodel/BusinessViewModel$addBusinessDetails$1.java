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
 * Callback for one addBusinessDetails request. The request carries up to three variants of each
 * contact field, plus three logos and three product images, each with delete flags.
 */
public final class BusinessViewModel$addBusinessDetails$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $addBusinessDetailsData;
    public final Activity $activity;
    public final String $businessAddressOne;
    public final String $businessAddressThree;
    public final String $businessAddressTwo;
    public final String $businessEmailOne;
    public final String $businessEmailThree;
    public final String $businessEmailTwo;
    public final String $businessId;
    public final String $businessMobileOne;
    public final String $businessMobileThree;
    public final String $businessMobileTwo;
    public final String $businessNameOne;
    public final String $businessNameTwo;
    public final String $businessTagLineOne;
    public final String $businessTagLineThree;
    public final String $businessTagLineTwo;
    public final String $businessWebsiteOne;
    public final String $businessWebsiteThree;
    public final String $businessWebsiteTwo;
    public final String $frameId;
    public final String $isLogo2Delete;
    public final String $isLogo3Delete;
    public final String $isProductImg2Delete;
    public final String $isProductImg3Delete;
    public final String $isProductImgDelete;
    public final String $logo;
    public final String $logo2;
    public final String $logo3;
    public final String $logoPosition;
    public final String $productImg;
    public final String $productImg2;
    public final String $productImg3;
    public final BusinessViewModel this$0;

    /**
     * The 31 strings follow addBusinessDetails after the activity: businessId, two names, three
     * mobiles, three emails, three websites, three tag lines, three addresses, three logos, delete
     * flags for logos two and three, three product images, three product-image delete flags,
     * frameId, logoPosition. The counts are 1+2+3+3+3+3+3+3+2+3+3+1+1 = 31.
     */
    public BusinessViewModel$addBusinessDetails$1(MutableLiveData<JsonObject> mutableLiveData, Activity activity, BusinessViewModel businessViewModel, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16, String str17, String str18, String str19, String str20, String str21, String str22, String str23, String str24, String str25, String str26, String str27, String str28, String str29, String str30, String str31) {
        this.$addBusinessDetailsData = mutableLiveData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = str;
        this.$businessNameOne = str2;
        this.$businessNameTwo = str3;
        this.$businessMobileOne = str4;
        this.$businessMobileTwo = str5;
        this.$businessMobileThree = str6;
        this.$businessEmailOne = str7;
        this.$businessEmailTwo = str8;
        this.$businessEmailThree = str9;
        this.$businessWebsiteOne = str10;
        this.$businessWebsiteTwo = str11;
        this.$businessWebsiteThree = str12;
        this.$businessTagLineOne = str13;
        this.$businessTagLineTwo = str14;
        this.$businessTagLineThree = str15;
        this.$businessAddressOne = str16;
        this.$businessAddressTwo = str17;
        this.$businessAddressThree = str18;
        this.$logo = str19;
        this.$logo2 = str20;
        this.$logo3 = str21;
        this.$isLogo2Delete = str22;
        this.$isLogo3Delete = str23;
        this.$productImg = str24;
        this.$productImg2 = str25;
        this.$productImg3 = str26;
        this.$isProductImgDelete = str27;
        this.$isProductImg2Delete = str28;
        this.$isProductImg3Delete = str29;
        this.$frameId = str30;
        this.$logoPosition = str31;
    }

    @Override
    public void onError(@NotNull String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData keeps its previous value when an error
        // occurs.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Resends every captured value in the original order. A parameter added to
        // addBusinessDetails must also be captured and passed here, or the retry would not compile
        // or would shift values.
        this.this$0.addBusinessDetails(this.$activity, this.$businessId, this.$businessNameOne, this.$businessNameTwo, this.$businessMobileOne, this.$businessMobileTwo, this.$businessMobileThree, this.$businessEmailOne, this.$businessEmailTwo, this.$businessEmailThree, this.$businessWebsiteOne, this.$businessWebsiteTwo, this.$businessWebsiteThree, this.$businessTagLineOne, this.$businessTagLineTwo, this.$businessTagLineThree, this.$businessAddressOne, this.$businessAddressTwo, this.$businessAddressThree, this.$logo, this.$logo2, this.$logo3, this.$isLogo2Delete, this.$isLogo3Delete, this.$productImg, this.$productImg2, this.$productImg3, this.$isProductImgDelete, this.$isProductImg2Delete, this.$isProductImg3Delete, this.$frameId, this.$logoPosition).observeForever(this.$addBusinessDetailsData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // Must run on the main thread. A null response is published unchanged.
        this.$addBusinessDetailsData.setValue(response);
    }
}

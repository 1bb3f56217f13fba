/*
 * Receives the outcome of BusinessViewModel's add-or-update business details request and passes it
 * to a MutableLiveData that the caller observes. The constructor stores every argument of that
 * request. This lets onRetry call addUpdateBusinessDetails again with the same values and forward
 * whatever that call publishes into the same target through observeForever. onSuccess publishes
 * the raw response, which may be null. onError only shows a toast on the stored Activity, and
 * inProgress does nothing. Because setValue is used instead of postValue, each callback must be
 * delivered on the main thread.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance is built for each request. Every field is final, so a retry always resends exactly
 * the values stored when this instance was created.
 */
public final class BusinessViewModel$addUpdateBusinessDetails$1 implements ApiCallback {
    /**
     * onSuccess and onRetry both write into this target, so anyone observing it gets the result of
     * the first call or of any retry.
     */
    public final MutableLiveData<JsonObject> $addUpdateBusinessDetailsData;
    /**
     * $bizTypeId and the String fields from $businessId to $subCategoryId are read only by
     * onRetry. It passes them back in the argument order that addUpdateBusinessDetails expects.
     */
    public final String $bizTypeId;
    /**
     * Used as the context for the error toast and as the first argument of a retry.
     */
    public final Activity $activity;
    public final String $businessId;
    public final String $businessNameOne;
    public final String $businessNameTwo;
    public final String $businessTagLineOne;
    public final String $businessTagLineTwo;
    public final String $businessTagLineThree;
    public final String $businessMobileOne;
    public final String $businessMobileTwo;
    public final String $businessMobileThree;
    public final String $businessEmailOne;
    public final String $businessEmailTwo;
    public final String $businessEmailThree;
    public final String $businessWebsiteOne;
    public final String $businessWebsiteTwo;
    public final String $businessWebsiteThree;
    public final String $businessAddressOne;
    public final String $businessAddressTwo;
    public final String $businessAddressThree;
    public final String $logo;
    public final String $logo2;
    public final String $logo3;
    public final String $isLogo2Delete;
    public final String $isLogo3Delete;
    public final String $productImg;
    public final String $productImg2;
    public final String $productImg3;
    public final String $isProductImgDelete;
    public final String $isProductImg2Delete;
    public final String $isProductImg3Delete;
    public final String $cityId;
    public final String $nameLanguage;
    public final String $logoId;
    public final String $logoHeight;
    public final String $cityName;
    public final String $districtname;
    public final String $stateName;
    public final String $stateShortName;
    public final String $countryName;
    public final String $countryShortName;
    public final String $subCategoryId;
    /**
     * The view model that made the request. onRetry calls back into it.
     */
    public final BusinessViewModel this$0;

    /**
     * After the leading target, activity and view model, the parameters follow the argument order
     * of the call in onRetry, not the order of the field declarations. For example, bizTypeId
     * comes right after businessNameTwo, and the tag lines come after the websites. Every one is a
     * String, so a swapped pair would still compile. When adding a value, keep the constructor,
     * the field and the retry call in the same order.
     */
    public BusinessViewModel$addUpdateBusinessDetails$1(MutableLiveData<JsonObject> addUpdateBusinessDetailsData, Activity activity, BusinessViewModel businessViewModel, String businessId, String businessNameOne, String businessNameTwo, String bizTypeId, String businessMobileOne, String businessMobileTwo, String businessMobileThree, String businessEmailOne, String businessEmailTwo, String businessEmailThree, String businessWebsiteOne, String businessWebsiteTwo, String businessWebsiteThree, String businessTagLineOne, String businessTagLineTwo, String businessTagLineThree, String businessAddressOne, String businessAddressTwo, String businessAddressThree, String logo, String logo2, String logo3, String isLogo2Delete, String isLogo3Delete, String productImg, String productImg2, String productImg3, String isProductImgDelete, String isProductImg2Delete, String isProductImg3Delete, String cityId, String nameLanguage, String logoId, String logoHeight, String cityName, String districtname, String stateName, String stateShortName, String countryName, String countryShortName, String subCategoryId) {
        this.$addUpdateBusinessDetailsData = addUpdateBusinessDetailsData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessNameOne = businessNameOne;
        this.$businessNameTwo = businessNameTwo;
        this.$bizTypeId = bizTypeId;
        this.$businessMobileOne = businessMobileOne;
        this.$businessMobileTwo = businessMobileTwo;
        this.$businessMobileThree = businessMobileThree;
        this.$businessEmailOne = businessEmailOne;
        this.$businessEmailTwo = businessEmailTwo;
        this.$businessEmailThree = businessEmailThree;
        this.$businessWebsiteOne = businessWebsiteOne;
        this.$businessWebsiteTwo = businessWebsiteTwo;
        this.$businessWebsiteThree = businessWebsiteThree;
        this.$businessTagLineOne = businessTagLineOne;
        this.$businessTagLineTwo = businessTagLineTwo;
        this.$businessTagLineThree = businessTagLineThree;
        this.$businessAddressOne = businessAddressOne;
        this.$businessAddressTwo = businessAddressTwo;
        this.$businessAddressThree = businessAddressThree;
        this.$logo = logo;
        this.$logo2 = logo2;
        this.$logo3 = logo3;
        this.$isLogo2Delete = isLogo2Delete;
        this.$isLogo3Delete = isLogo3Delete;
        this.$productImg = productImg;
        this.$productImg2 = productImg2;
        this.$productImg3 = productImg3;
        this.$isProductImgDelete = isProductImgDelete;
        this.$isProductImg2Delete = isProductImg2Delete;
        this.$isProductImg3Delete = isProductImg3Delete;
        this.$cityId = cityId;
        this.$nameLanguage = nameLanguage;
        this.$logoId = logoId;
        this.$logoHeight = logoHeight;
        this.$cityName = cityName;
        this.$districtname = districtname;
        this.$stateName = stateName;
        this.$stateShortName = stateShortName;
        this.$countryName = countryName;
        this.$countryShortName = countryShortName;
        this.$subCategoryId = subCategoryId;
    }

    /**
     * Progress changes are not acted on, and the target is left untouched.
     */
    @Override
    public void inProgress(boolean state) {
    }

    @Override
    public void onError(@NotNull String msg) {
        // Nothing is published on error, so observers keep their
        // previous value and only the toast reports the failure.
        Toast.makeText(this.$activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the whole request again using the stored values.
     */
    @Override
    public void onRetry() {
        // The new call creates its own callback and its own result object. Observing that result
        // forever and forwarding each value with setValue makes the retried response arrive in the
        // original target. Existing observers therefore need no new subscription.
        this.this$0.addUpdateBusinessDetails(this.$activity, this.$businessId, this.$businessNameOne, this.$businessNameTwo, this.$bizTypeId, this.$businessMobileOne, this.$businessMobileTwo, this.$businessMobileThree, this.$businessEmailOne, this.$businessEmailTwo, this.$businessEmailThree, this.$businessWebsiteOne, this.$businessWebsiteTwo, this.$businessWebsiteThree, this.$businessTagLineOne, this.$businessTagLineTwo, this.$businessTagLineThree, this.$businessAddressOne, this.$businessAddressTwo, this.$businessAddressThree, this.$logo, this.$logo2, this.$logo3, this.$isLogo2Delete, this.$isLogo3Delete, this.$productImg, this.$productImg2, this.$productImg3, this.$isProductImgDelete, this.$isProductImg2Delete, this.$isProductImg3Delete, this.$cityId, this.$nameLanguage, this.$logoId, this.$logoHeight, this.$cityName, this.$districtname, this.$stateName, this.$stateShortName, this.$countryName, this.$countryShortName, this.$subCategoryId).observeForever(this.$addUpdateBusinessDetailsData::setValue);
    }

    /**
     * The response may be null, and it is published as it is, so observers must handle a null
     * value.
     */
    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // setValue notifies active observers at once and must run on the main thread.
        this.$addUpdateBusinessDetailsData.setValue(response);
    }
}

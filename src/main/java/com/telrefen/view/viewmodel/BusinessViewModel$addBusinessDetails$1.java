/*
 * Collects the result of a request that saves extended business details and feeds it into a
 * MutableLiveData<JsonObject>. The request carries two business names, three each of mobiles,
 * emails, websites, taglines, addresses, logos and product images, several delete flags, a frame
 * id and a logo position. onSuccess publishes the response and onError shows a short Toast.
 * onRetry calls this$0.addBusinessDetails again with the same thirty-one strings and forwards that
 * call's LiveData into the same target. Progress updates are ignored.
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

public final class BusinessViewModel$addBusinessDetails$1 implements ApiCallback {
    /**
     * Receives the success response and everything that a retry's forwarding observer passes on.
     */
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
    /**
     * Only two business-name fields exist, while mobile, email, website, tagline and address each
     * come in three.
     */
    public final String $businessNameOne;
    public final String $businessNameTwo;
    public final String $businessTagLineOne;
    public final String $businessTagLineThree;
    public final String $businessTagLineTwo;
    public final String $businessWebsiteOne;
    public final String $businessWebsiteThree;
    public final String $businessWebsiteTwo;
    public final String $frameId;
    /**
     * Delete flags exist only for logo2 and logo3, so the first logo has none. By contrast, each
     * of the three product images has its own flag.
     */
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
    /**
     * The owning view model, used only in onRetry.
     */
    public final BusinessViewModel this$0;

    /**
     * Positional contract: the strings after the view model must follow addBusinessDetails's
     * parameter order, from businessId to logoPosition, because onRetry passes them back in that
     * same sequence. Swapping two adjacent strings here would compile without error and be sent
     * swapped on retry.
     */
    public BusinessViewModel$addBusinessDetails$1(MutableLiveData<JsonObject> addBusinessDetailsData, Activity activity, BusinessViewModel businessViewModel, String businessId, String businessNameOne, String businessNameTwo, String businessMobileOne, String businessMobileTwo, String businessMobileThree, String businessEmailOne, String businessEmailTwo, String businessEmailThree, String businessWebsiteOne, String businessWebsiteTwo, String businessWebsiteThree, String businessTagLineOne, String businessTagLineTwo, String businessTagLineThree, String businessAddressOne, String businessAddressTwo, String businessAddressThree, String logo, String logo2, String logo3, String isLogo2Delete, String isLogo3Delete, String productImg, String productImg2, String productImg3, String isProductImgDelete, String isProductImg2Delete, String isProductImg3Delete, String frameId, String logoPosition) {
        this.$addBusinessDetailsData = addBusinessDetailsData;
        this.$activity = activity;
        this.this$0 = businessViewModel;
        this.$businessId = businessId;
        this.$businessNameOne = businessNameOne;
        this.$businessNameTwo = businessNameTwo;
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
        this.$frameId = frameId;
        this.$logoPosition = logoPosition;
    }

    @Override
    public void onError(@NotNull String error) {
        // Throws if error is null, before any Toast is made.
        Intrinsics.checkNotNullParameter(error, "error");
        // The LiveData keeps its previous value when an error
        // occurs.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress updates are discarded.
     */
    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Each retry issues a fresh call and adds another observeForever observer to the LiveData
        // that call returns. These observers are not tied to a lifecycle, and each one copies
        // whatever its call publishes into $addBusinessDetailsData.
        this.this$0.addBusinessDetails(this.$activity, this.$businessId, this.$businessNameOne, this.$businessNameTwo, this.$businessMobileOne, this.$businessMobileTwo, this.$businessMobileThree, this.$businessEmailOne, this.$businessEmailTwo, this.$businessEmailThree, this.$businessWebsiteOne, this.$businessWebsiteTwo, this.$businessWebsiteThree, this.$businessTagLineOne, this.$businessTagLineTwo, this.$businessTagLineThree, this.$businessAddressOne, this.$businessAddressTwo, this.$businessAddressThree, this.$logo, this.$logo2, this.$logo3, this.$isLogo2Delete, this.$isLogo3Delete, this.$productImg, this.$productImg2, this.$productImg3, this.$isProductImgDelete, this.$isProductImg2Delete, this.$isProductImg3Delete, this.$frameId, this.$logoPosition).observeForever(this.$addBusinessDetailsData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // setValue runs synchronously and must happen on the main thread; a null response is
        // stored as null.
        this.$addBusinessDetailsData.setValue(response);
    }
}

/*
 * Delivers the reply to a promo-code redemption into the LiveData that redeemCouponCode returned.
 * A success is logged and published, and a failure publishes null and toasts the error text.
 * onRetry calls redeemCouponCode again with the saved code and business id and forwards the new
 * results. Loading-state updates are ignored.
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

public final class GiftVoucherViewModel$redeemCouponCode$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $promoCodeData;
    public final Activity $activity;
    public final GiftVoucherViewModel this$0;
    public final String $promoCode;
    /**
     * The code and the business id are both kept because redeemCouponCode needs both to rebuild
     * the request on retry.
     */
    public final String $businessId;

    public GiftVoucherViewModel$redeemCouponCode$1(MutableLiveData<JsonObject> promoCodeData, Activity activity, GiftVoucherViewModel giftVoucherViewModel, String promoCode, String businessId) {
        this.$promoCodeData = promoCodeData;
        this.$activity = activity;
        this.this$0 = giftVoucherViewModel;
        this.$promoCode = promoCode;
        this.$businessId = businessId;
    }

    @Override
    public void onError(@NotNull String error) {
        // Publishing null first lets observers end a pending state; the toast then shows the error
        // text, and both calls need the main thread.
        this.$promoCodeData.setValue(null);
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry resends both the promo code and the business id. Every result of the LiveData it
        // returns is passed on to this callback's LiveData.
        this.this$0.redeemCouponCode(this.$activity, this.$promoCode, this.$businessId).observeForever(this.$promoCodeData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // The response is logged first and then published unchanged.
        BundleFactory.logResponse(apiResponse, "RedeemPromoCode", "className", "RedeemPromoCode", "tag", "log");
        this.$promoCodeData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}

/*
 * Delivers the reply to an add-gift-member request into the LiveData that addGiftMember returned.
 * A success is logged and published, and a failure publishes null and toasts the error text.
 * onRetry calls addGiftMember again with the saved mobile number and forwards the new results.
 * Loading-state updates are ignored.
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

public final class GiftVoucherViewModel$addGiftMember$1 implements ApiCallback {
    /**
     * This is the LiveData the caller of addGiftMember observes, so it receives the first
     * attempt's result and, through onRetry, every later one.
     */
    public final MutableLiveData<JsonObject> $giftMemberData;
    public final Activity $activity;
    public final GiftVoucherViewModel this$0;
    public final String $mobile;

    public GiftVoucherViewModel$addGiftMember$1(MutableLiveData<JsonObject> giftMemberData, Activity activity, GiftVoucherViewModel giftVoucherViewModel, String mobile) {
        this.$giftMemberData = giftMemberData;
        this.$activity = activity;
        this.this$0 = giftVoucherViewModel;
        this.$mobile = mobile;
    }

    @Override
    public void onError(@NotNull String error) {
        // Null is published so observers can react to the failure; the toast then shows the error
        // text on the saved activity, and both need the main thread.
        this.$giftMemberData.setValue(null);
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry rebuilds the request from the saved mobile number. The values of the new LiveData
        // it returns are passed on to $giftMemberData.
        this.this$0.addGiftMember(this.$activity, this.$mobile).observeForever(this.$giftMemberData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // The response is logged through BundleFactory first and then published unchanged, null
        // included.
        BundleFactory.logResponse(apiResponse, "giftVoucherData", "className", "giftMemberDataRes", "tag", "log");
        this.$giftMemberData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}

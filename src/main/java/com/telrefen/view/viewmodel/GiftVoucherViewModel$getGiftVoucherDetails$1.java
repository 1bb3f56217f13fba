/*
 * Delivers the reply to a gift-voucher details request into the LiveData that
 * getGiftVoucherDetails returned. A success is logged and published, while a failure only toasts
 * the error text and sets no value. onRetry calls getGiftVoucherDetails again with the saved
 * notification track and copies over one result. Loading-state updates are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GiftVoucherViewModel$getGiftVoucherDetails$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $giftVoucherData;
    public final Activity $activity;
    public final GiftVoucherViewModel this$0;
    public final String $notificationTrack;

    public GiftVoucherViewModel$getGiftVoucherDetails$1(MutableLiveData<JsonObject> giftVoucherData, Activity activity, GiftVoucherViewModel giftVoucherViewModel, String notificationTrack) {
        this.$giftVoucherData = giftVoucherData;
        this.$activity = activity;
        this.this$0 = giftVoucherViewModel;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void onError(@NotNull String error) {
        // No value is set on failure, so observers of $giftVoucherData are not told; only the
        // toast shows the error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry rebuilds the request from the saved notification track. Its first value is
        // forwarded to the original LiveData.
        final LiveData<JsonObject> retried = this.this$0.getGiftVoucherDetails(this.$activity, this.$notificationTrack);
        retried.observeForever(new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject value) {
                // Removing the observer inside onChanged detaches it after one value, so any later
                // values of retried never reach $giftVoucherData and the observer is not left
                // attached.
                retried.removeObserver(this);
                $giftVoucherData.setValue(value);
            }
        });
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // The response is logged through BundleFactory and then published, a null response
        // included.
        BundleFactory.logResponse(apiResponse, "giftVoucherData", "className", "giftVoucherDataRes", "tag", "log");
        this.$giftVoucherData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}

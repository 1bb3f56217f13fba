package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback for one voucher details request. It fills the LiveData that getGiftVoucherDetails
 * returned, but only on success.
 */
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
        // No value is posted here, so observers get nothing on failure. The toast is the only
        // signal.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry rebuilds the request from the saved notification track. Its returned LiveData is
        // discarded.
        this.this$0.getGiftVoucherDetails(this.$activity, this.$notificationTrack);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        BundleFactory.logResponse(apiResponse, "giftVoucherData", "className", "giftVoucherDataRes", "tag", "log");
        this.$giftVoucherData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}

/*
 * Delivers the reply to a delete-gift-member request into the LiveData that deleteGiftMember
 * returned. A success is logged and published, while a failure only shows the error text as a
 * toast. onRetry calls deleteGiftMember again with the saved member id and forwards its results.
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

public final class GiftVoucherViewModel$deleteGiftMember$1 implements ApiCallback {
    public final MutableLiveData<JsonObject> $deleteGiftMemberData;
    public final Activity $activity;
    public final GiftVoucherViewModel this$0;
    /**
     * The id is kept only so onRetry can send the same deletion again.
     */
    public final String $giftMemberId;

    public GiftVoucherViewModel$deleteGiftMember$1(MutableLiveData<JsonObject> deleteGiftMemberData, Activity activity, GiftVoucherViewModel giftVoucherViewModel, String giftMemberId) {
        this.$deleteGiftMemberData = deleteGiftMemberData;
        this.$activity = activity;
        this.this$0 = giftVoucherViewModel;
        this.$giftMemberId = giftMemberId;
    }

    @Override
    public void onError(@NotNull String error) {
        // Unlike the add and redeem callbacks, a failure sets no value, so observers are not
        // notified and the LiveData keeps whatever it held before; only the toast reports the
        // error.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        // Retry resends the same member id. The values of the LiveData it returns are passed on
        // to $deleteGiftMemberData.
        this.this$0.deleteGiftMember(this.$activity, this.$giftMemberId).observeForever(this.$deleteGiftMemberData::setValue);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // The response is logged first and then published as is, so a null response does reach
        // observers here.
        BundleFactory.logResponse(apiResponse, "giftVoucherData", "className", "DeleteGiftMemberDataRes", "tag", "log");
        this.$deleteGiftMemberData.setValue(apiResponse);
    }

    @Override
    public void inProgress(boolean loading) {
    }
}

/*
 * Publishes the reply to a profile status request into a LiveData: the JSON on success, null on
 * failure. The notificationTrack value sent with the request is kept so a retry sends it
 * unchanged.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$geteProfileStatus$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    public final Activity $activity;
    /**
     * Passed through untouched on retry. This class never reads its contents.
     */
    public final String $notificationTrack;

    public ECardViewModel$geteProfileStatus$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam, String notificationTrack) {
        this.$response = objectRefParam;
        this.this$0 = eCardViewModelParam;
        this.$activity = activityParam;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void inProgress(boolean flag) {
    }

    @Override
    public void onError(@NotNull String error) {
        // Null is the failure signal. The error string goes unused and no message is shown.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Repeats the status request with the same activity and notificationTrack. This object
        // does not update its LiveData from that call.
        this.this$0.geteProfileStatus(this.$activity, this.$notificationTrack);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

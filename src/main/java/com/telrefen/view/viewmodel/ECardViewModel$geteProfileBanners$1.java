/*
 * Feeds the fetched profile banners reply into a LiveData, or null when the request fails. A retry
 * repeats the fetch using only the captured activity. Progress notifications are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$geteProfileBanners$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    /**
     * Read only by onRetry to repeat the request.
     */
    public final Activity $activity;

    public ECardViewModel$geteProfileBanners$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam) {
        this.$response = objectRefParam;
        this.this$0 = eCardViewModelParam;
        this.$activity = activityParam;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // Observers must treat null as "no banners loaded", since the error text is not passed on.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Fetches the banners again. Nothing returned by that call is written to $response by this
        // object.
        this.this$0.geteProfileBanners(this.$activity);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

/*
 * Publishes the fetched gallery images reply into a LiveData: the JSON on success, null on
 * failure. A retry repeats the fetch for the same activity. Progress updates have no effect.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getGalleryImages$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    /**
     * Used only by onRetry, as the sole argument of the repeated fetch.
     */
    public final Activity $activity;

    public ECardViewModel$getGalleryImages$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam) {
        this.$response = objectRefParam;
        this.this$0 = eCardViewModelParam;
        this.$activity = activityParam;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // Null tells observers the image list could not be loaded; the error text is dropped.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Re-issues the fetch. Nothing from it is written back through this object.
        this.this$0.getGalleryImages(this.$activity);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

/*
 * Carries the result of a banner upload back to a LiveData: onSuccess publishes the JSON response,
 * onError publishes null, and onRetry calls uploadBanner on the owning view model again with the
 * saved activity and image path. Progress updates are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$uploadBanner$1 implements ApiCallback {
    public final Activity $activity;
    public final String $imagePath;

    /**
     * The holder's element is read at each write, so values go to whichever LiveData it points to
     * at that moment.
     */
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;

    public ECardViewModel$uploadBanner$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel eCardViewModel, Activity activity, String imagePath) {
        this.$response = response;
        this.this$0 = eCardViewModel;
        this.$activity = activity;
        this.$imagePath = imagePath;
    }

    @Override
    public void inProgress(boolean loading) {
    }

    @Override
    public void onError(@NotNull String error) {
        // setValue must run on the main thread, so this callback has to be invoked there.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        this.this$0.uploadBanner(this.$activity, this.$imagePath);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

/*
 * Delivers the result of a custom media request from CustomWebVM.downloadCustomMedia to the
 * LiveData held in a Kotlin Ref.ObjectRef. Each method reads $response.element when it runs, so it
 * posts to whatever LiveData the ref holds at that moment; the shown code sets it once, before the
 * request. Success posts the response, error posts null, and retry relays the values of a repeated
 * downloadCustomMedia call.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import com.telrefen.view.model.DownloadWebCustomResponse;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomWebVM$downloadCustomMedia$1 implements ApiCallback {
    public final Activity $activity;
    public final DownloadWebCustomResponse $downloadCustomResponse;
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final CustomWebVM this$0;

    @Override
    public void inProgress(boolean progress) {
    }

    public CustomWebVM$downloadCustomMedia$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRef, CustomWebVM customWebVM, Activity activity, DownloadWebCustomResponse downloadWebCustomResponse) {
        this.$response = objectRef;
        this.this$0 = customWebVM;
        this.$activity = activity;
        this.$downloadCustomResponse = downloadWebCustomResponse;
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }

    @Override
    public void onError(@NotNull String error) {
        // Null marks the failure; the error text is neither shown nor logged.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Resending creates a fresh Ref and LiveData, whose values are passed on to $response.
        this.this$0.downloadCustomMedia(this.$activity, this.$downloadCustomResponse).observeForever(this.$response.element::setValue);
    }
}

/*
 * Handles the reply to removing a gallery image by id. An error is shown as a toast and then
 * published as null. Success publishes the JSON reply, and a retry removes the same image id
 * again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.widget.Toast;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$removeGalleryImage$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    /**
     * Used both as the toast context in onError and as the first argument of the retried removal.
     */
    public final Activity $activity;
    public final ECardViewModel this$0;
    public final String $id;

    public ECardViewModel$removeGalleryImage$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, Activity activity, ECardViewModel viewModel, String id) {
        this.$response = response;
        this.$activity = activity;
        this.this$0 = viewModel;
        this.$id = id;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // The message appears before null is published, so the user learns the reason while
        // observers get the failure signal.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Retries the removal with the same activity and image id. Nothing from that call is
        // written back here.
        this.this$0.removeGalleryImage(this.$activity, this.$id);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

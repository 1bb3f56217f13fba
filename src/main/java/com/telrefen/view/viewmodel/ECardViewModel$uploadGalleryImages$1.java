/*
 * Carries the result of a gallery upload back to a LiveData: onSuccess publishes the JSON
 * response, onError publishes null, and onRetry calls uploadGalleryImages again on the owning view
 * model. Progress updates are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$uploadGalleryImages$1 implements ApiCallback {
    public final Activity $activity;
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it before a retry
     * are seen by the retried upload.
     */
    public final ArrayList<File> $paths;

    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;

    public ECardViewModel$uploadGalleryImages$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel eCardViewModel, Activity activity, ArrayList<File> paths) {
        this.$response = response;
        this.this$0 = eCardViewModel;
        this.$activity = activity;
        this.$paths = paths;
    }

    @Override
    public void inProgress(boolean loading) {
    }

    @Override
    public void onError(@NotNull String error) {
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // The retry writes nothing itself; any new result reaches observers only through whatever
        // the repeated call sets up.
        this.this$0.uploadGalleryImages(this.$activity, this.$paths);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

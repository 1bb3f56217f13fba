/*
 * Passes the result of CustomVideoVM.getCategories to the LiveData given by the caller: the
 * response on success, or null on error. A retry calls getCategories again and copies each value
 * from the LiveData it returns into $categories, so observers of the first LiveData still receive
 * the retried result.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomVideoVM$getCategories$1 implements ApiCallback {
    public final Activity $activity;
    public final MutableLiveData<JsonObject> $categories;
    public final CustomVideoVM this$0;

    @Override
    public void inProgress(boolean progress) {
    }

    public CustomVideoVM$getCategories$1(MutableLiveData<JsonObject> categories, CustomVideoVM customVideoVM, Activity activity) {
        this.$categories = categories;
        this.this$0 = customVideoVM;
        this.$activity = activity;
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        // Unlike the other callbacks, this one does not log the response; a null response is
        // posted as it is.
        this.$categories.setValue(apiResponse);
    }

    @Override
    public void onError(@NotNull String error) {
        this.$categories.setValue(null);
    }

    @Override
    public void onRetry() {
        // Retrying creates a new LiveData, whose values are passed on to $categories.
        this.this$0.getCategories(this.$activity).observeForever(this.$categories::setValue);
    }
}

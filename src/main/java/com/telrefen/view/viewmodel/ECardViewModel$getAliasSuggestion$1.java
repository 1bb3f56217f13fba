/*
 * Publishes the alias suggestions returned for a requested business alias into a LiveData. A
 * failure quietly yields null, and a retry asks again for the same alias.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getAliasSuggestion$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    public final Activity $activity;
    /**
     * The alias text exactly as the caller supplied it. It is read only by onRetry.
     */
    public final String $businessAlias;

    public ECardViewModel$getAliasSuggestion$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity, String businessAlias) {
        this.$response = response;
        this.this$0 = viewModel;
        this.$activity = activity;
        this.$businessAlias = businessAlias;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // No toast is shown here, so the observer decides how to present a failed lookup.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Asks again with the same activity and alias. Nothing from that call is written back
        // here.
        this.this$0.getAliasSuggestion(this.$activity, this.$businessAlias);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

/*
 * Carries the result of a link-alias check back to a LiveData: onSuccess publishes the JSON reply,
 * onError publishes null, and onRetry runs validateLinkAlias again with the same activity and
 * alias. Loading-state updates are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$validateLinkAlias$1 implements ApiCallback {
    public final String $alias;
    public final Activity $activity;

    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;

    public ECardViewModel$validateLinkAlias$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel eCardViewModel, Activity activity, String alias) {
        this.$response = response;
        this.this$0 = eCardViewModel;
        this.$activity = activity;
        this.$alias = alias;
    }

    @Override
    public void inProgress(boolean loading) {
    }

    @Override
    public void onError(@NotNull String error) {
        // A failure publishes null, the same value observers see when onSuccess is handed a null
        // response, so the two cases can't be told apart from the LiveData alone.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        this.this$0.validateLinkAlias(this.$activity, this.$alias);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

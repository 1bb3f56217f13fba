/*
 * Handles the reply to publishing a profile with a chosen theme and alias. An error is shown as a
 * short toast and then published as null. Success publishes the JSON reply. A retry publishes
 * again with the same theme id and alias.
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

public final class ECardViewModel$publishProfile$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final Activity $activity;
    public final ECardViewModel this$0;
    /**
     * Together with $selectedAlias, this holds the choice made when publishing started, so a retry
     * sends that same pair.
     */
    public final String $selectedThemeId;
    public final String $selectedAlias;

    public ECardViewModel$publishProfile$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, Activity activityParam, ECardViewModel eCardViewModelParam, String selectedThemeId, String selectedAlias) {
        this.$response = objectRefParam;
        this.$activity = activityParam;
        this.this$0 = eCardViewModelParam;
        this.$selectedThemeId = selectedThemeId;
        this.$selectedAlias = selectedAlias;
    }

    @Override
    public void inProgress(boolean flag) {
    }

    @Override
    public void onError(@NotNull String error) {
        // The toast comes first so the user sees the reason. Null is still published afterwards,
        // so observers can react to the failure.
        Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // The arguments go in the order theme id, then alias. Both are Strings, so swapping them
        // would still compile.
        this.this$0.publishProfile(this.$activity, this.$selectedThemeId, this.$selectedAlias);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

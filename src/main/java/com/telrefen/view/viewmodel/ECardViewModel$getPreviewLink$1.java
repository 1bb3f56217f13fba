/*
 * Delivers the reply for a preview-link request made with a chosen theme id into a LiveData.
 * Success publishes the JSON and failure publishes null. A retry asks again for the same theme.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getPreviewLink$1 implements ApiCallback {
    public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
    public final ECardViewModel this$0;
    public final Activity $activity;
    /**
     * The theme id the preview was requested for. It is kept so the retried request asks for the
     * same theme rather than a newer selection.
     */
    public final String $selectedThemeId;

    public ECardViewModel$getPreviewLink$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam, String selectedThemeId) {
        this.$response = objectRefParam;
        this.this$0 = eCardViewModelParam;
        this.$activity = activityParam;
        this.$selectedThemeId = selectedThemeId;
    }

    @Override
    public void inProgress(boolean flag) {}

    @Override
    public void onError(@NotNull String error) {
        // Null means no link is available. No message is shown here.
        this.$response.element.setValue(null);
    }

    @Override
    public void onRetry() {
        // Requests the preview again for the stored theme id. That call does not write to
        // $response here.
        this.this$0.getPreviewLink(this.$activity, this.$selectedThemeId);
    }

    @Override
    public void onSuccess(@Nullable JsonObject apiResponse) {
        this.$response.element.setValue(apiResponse);
    }
}

/*
 * Receives the card-list response for BusinessCardViewModel.getBusinessCardList. The target
 * LiveData is held inside an ObjectRef, and every write goes through its element field. A success
 * publishes the JsonObject there. A retry fetches the list again and copies only the first value
 * that comes back. Errors and progress changes have no effect.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessCardViewModel$getBusinessCardList$1 implements ApiCallback {
    public final Activity $activity;
    public final ObjectRef<MutableLiveData<com.google.gson.JsonObject>> $cardListData;
    public final String $notificationTrack;
    public final BusinessCardViewModel this$0;

    public BusinessCardViewModel$getBusinessCardList$1(ObjectRef<MutableLiveData<JsonObject>> objectRef, BusinessCardViewModel businessCardViewModel, Activity activity, String notificationTrack) {
        this.$cardListData = objectRef;
        this.this$0 = businessCardViewModel;
        this.$activity = activity;
        this.$notificationTrack = notificationTrack;
    }

    @Override
    public void inProgress(boolean isProgress) {
    }

    @Override
    public void onRetry() {
        // Each retry starts a full new request that has its own LiveData and its own callback.
        final LiveData<JsonObject> retried = this.this$0.getBusinessCardList(this.$activity, this.$notificationTrack);
        retried.observeForever(new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject value) {
                // The anonymous observer removes itself on its first value, so at most one retried
                // result is copied across. A LiveData holds only its latest value, so one value is
                // all the observer receives at the moment it is attached.
                retried.removeObserver(this);
                BusinessCardViewModel$getBusinessCardList$1.this.$cardListData.element.setValue(value);
            }
        });
    }

    @Override
    public void onSuccess(@Nullable JsonObject response) {
        // element is read on each call, so the write goes to whatever LiveData the ObjectRef holds
        // at that moment.
        this.$cardListData.element.setValue(response);
    }

    @Override
    public void onError(@NotNull String error) {
    }
}

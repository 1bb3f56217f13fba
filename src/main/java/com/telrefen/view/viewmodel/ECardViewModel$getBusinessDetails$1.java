/*
 * Routes the result of fetching business details into a LiveData. The reply is published on
 * success and null on error, and a retry repeats the fetch for the same activity. Progress
 * notifications are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$getBusinessDetails$1 implements ApiCallback {
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final ECardViewModel this$0;
   /**
    * Read only by onRetry, to pass the same activity back to the view model.
    */
   public final Activity $activity;

   public ECardViewModel$getBusinessDetails$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, ECardViewModel eCardViewModelParam, Activity activityParam) {
      this.$response = objectRefParam;
      this.this$0 = eCardViewModelParam;
      this.$activity = activityParam;
   }

   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // Observers get null here, the same as when onSuccess receives a null reply.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Repeats the fetch. Nothing from it is written to $response here.
      this.this$0.getBusinessDetails(this.$activity);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

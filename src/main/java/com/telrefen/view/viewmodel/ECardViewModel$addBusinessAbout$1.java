/*
 * Connects one request to save the business "about" text to a LiveData. The JSON reply is
 * published on success and null is published on error. The activity, card id and text are kept so
 * a retry can send the same request again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$addBusinessAbout$1 implements ApiCallback {

   /**
    * This is a mutable holder. Its element is the LiveData the caller observes, so each write
    * reads element at the moment the write happens.
    */
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final ECardViewModel this$0;
   public final Activity $activity;
   public final String $eCardId;
   public final String $about;

   public ECardViewModel$addBusinessAbout$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity, String eCardId, String about) {
      this.$response = response;
      this.this$0 = viewModel;
      this.$activity = activity;
      this.$eCardId = eCardId;
      this.$about = about;
   }

   @Override
   public void inProgress(boolean flag) {}

   @Override
   public void onError(@NotNull String error) {
      // Null is the only failure signal. The error text is dropped, and no message is shown.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Sends the same request again with the captured values. Nothing returned by that call is
      // written to $response here.
      this.this$0.addBusinessAbout(this.$activity, this.$eCardId, this.$about);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }

}

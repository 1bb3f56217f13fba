/*
 * Handles the reply to removing a banner by id. An error is toasted and null is published, a
 * success reply is published, and a retry removes the same banner id again. Progress changes are
 * ignored.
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

public final class ECardViewModel$removeBanner$1 implements ApiCallback {
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   /**
    * Serves as the toast's context and as the activity passed to the retried removal.
    */
   public final Activity $activity;
   public final ECardViewModel this$0;
   public final String $bannerId;

   public ECardViewModel$removeBanner$1(Ref.ObjectRef<MutableLiveData<JsonObject>> objectRefParam, Activity activityParam, ECardViewModel eCardViewModelParam, String bannerId) {
        this.$response = objectRefParam;
        this.$activity = activityParam;
        this.this$0 = eCardViewModelParam;
        this.$bannerId = bannerId;
   }

   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // The error text is shown as received, briefly. A toast needs the main thread, which
      // setValue on the next line also requires.
      Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Repeats the removal for the stored banner id. That call does not write to $response here.
      this.this$0.removeBanner(this.$activity, this.$bannerId);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

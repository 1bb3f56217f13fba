/*
 * Reports the result of deleting a service. On error the message is shown as a toast and null is
 * published. On success the reply is published. On retry the same id is deleted again.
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

public final class ECardViewModel$deleteService$1 implements ApiCallback {
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final Activity $activity;
   public final ECardViewModel this$0;
   public final String $id;

   public ECardViewModel$deleteService$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, Activity activity, ECardViewModel viewModel, String id) {
      this.$response = response;
      this.$activity = activity;
      this.this$0 = viewModel;
      this.$id = id;
   }

   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // The error text is shown exactly as received, for the short duration.
      Toast.makeText(this.$activity, error, Toast.LENGTH_SHORT).show();
      // Null is still written after the toast, so observers learn of the failure as well.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Repeats the deletion for the stored id only.
      this.this$0.deleteService(this.$activity, this.$id);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

/*
 * Publishes the result of saving a product or service to a LiveData. The item's id, image path,
 * name, description, price and offer price are kept so onRetry can repeat the save exactly.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$addBusinessProductorService$1 implements ApiCallback {
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final ECardViewModel this$0;
   public final Activity $activity;
   public final String $id;
   public final String $imagePath;
   public final String $name;
   public final String $description;
   /**
    * The price and offer price are held as strings and passed on unchanged. They are not parsed or
    * range-checked here.
    */
   public final String $price;
   public final String $offerPrice;

   public ECardViewModel$addBusinessProductorService$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity, String id, String imagePath, String name, String description, String price, String offerPrice) {
      this.$response = response;
      this.this$0 = viewModel;
      this.$activity = activity;
      this.$id = id;
      this.$imagePath = imagePath;
      this.$name = name;
      this.$description = description;
      this.$price = price;
      this.$offerPrice = offerPrice;
   }

   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // Null tells observers the save failed. They must handle it before reading the reply.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Repeats the save with the same six item values and the same activity. That call does not
      // write to $response directly.
      this.this$0.addBusinessProductorService(this.$activity, this.$id, this.$imagePath, this.$name, this.$description, this.$price, this.$offerPrice);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

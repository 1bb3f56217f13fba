/*
 * Connects a request that saves the business details to a LiveData. The fifteen values sent with
 * the request are stored so that onRetry can send exactly the same values again. Success publishes
 * the JSON reply and error publishes null. Progress updates are ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$addBusinessDetails$1 implements ApiCallback {
   /**
    * The element of this holder is the observed LiveData. LiveData requires setValue to run on the
    * main thread, so every callback below that writes to it must be invoked there.
    */
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final ECardViewModel this$0;
   public final Activity $activity;
   public final String $eCardId;
   public final String $name;
   public final String $designation;
   public final String $email;
   public final String $website;
   public final String $address;
   public final String $mobile;
   public final String $whatsapp;
   public final String $fbUrl;
   public final String $instaUrl;
   public final String $twtUrl;
   public final String $linkedinUrl;
   /**
    * Like the contact and social fields above, this is only read by onRetry, which passes it back
    * unchanged.
    */
   public final String $pdfPath;
   public final String $isDelete;

   public ECardViewModel$addBusinessDetails$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity, String eCardId, String name, String designation, String email, String website, String address, String mobile, String whatsapp, String fbUrl, String instaUrl, String twtUrl, String linkedinUrl, String pdfPath, String isDelete) {
      this.$response = response;
      this.this$0 = viewModel;
      this.$activity = activity;
      this.$eCardId = eCardId;
      this.$name = name;
      this.$designation = designation;
      this.$email = email;
      this.$website = website;
      this.$address = address;
      this.$mobile = mobile;
      this.$whatsapp = whatsapp;
      this.$fbUrl = fbUrl;
      this.$instaUrl = instaUrl;
      this.$twtUrl = twtUrl;
      this.$linkedinUrl = linkedinUrl;
      this.$pdfPath = pdfPath;
      this.$isDelete = isDelete;
   }

   /**
    * Progress changes are ignored, so any loading indicator has to be driven elsewhere.
    */
   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // Observers receive null on failure and must check for it before reading fields from the
      // reply.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // The arguments must stay in the same order as the parameters of addBusinessDetails. All
      // fifteen are Strings, so a swapped pair would still compile but would send values to the
      // wrong fields.
      this.this$0.addBusinessDetails(this.$activity, this.$eCardId, this.$name, this.$designation, this.$email, this.$website, this.$address, this.$mobile, this.$whatsapp, this.$fbUrl, this.$instaUrl, this.$twtUrl, this.$linkedinUrl, this.$pdfPath, this.$isDelete);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

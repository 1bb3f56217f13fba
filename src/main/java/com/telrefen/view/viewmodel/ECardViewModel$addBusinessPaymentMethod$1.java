/*
 * Connects a request that saves payment handles and their QR values to a LiveData. All eight
 * strings are kept so that a retry sends them unchanged. Success publishes the JSON reply, error
 * publishes null, and progress is ignored.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;

import com.telrefen.network.ApiCallback;
import com.google.gson.JsonObject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECardViewModel$addBusinessPaymentMethod$1 implements ApiCallback {
   public final Ref.ObjectRef<MutableLiveData<JsonObject>> $response;
   public final ECardViewModel this$0;
   public final Activity $activity;
   public final String $paytm;
   public final String $gPay;
   public final String $phonePe;
   public final String $bhim;
   /**
    * The four qr values follow the four handle values above, in the same provider order. onRetry
    * passes them in that order.
    */
   public final String $qrPaytm;
   public final String $qrGPay;
   public final String $qrPhonePe;
   public final String $qrBhim;

   public ECardViewModel$addBusinessPaymentMethod$1(Ref.ObjectRef<MutableLiveData<JsonObject>> response, ECardViewModel viewModel, Activity activity, String paytm, String gPay, String phonePe, String bhim, String qrPaytm, String qrGPay, String qrPhonePe, String qrBhim) {
      this.$response = response;
      this.this$0 = viewModel;
      this.$activity = activity;
      this.$paytm = paytm;
      this.$gPay = gPay;
      this.$phonePe = phonePe;
      this.$bhim = bhim;
      this.$qrPaytm = qrPaytm;
      this.$qrGPay = qrGPay;
      this.$qrPhonePe = qrPhonePe;
      this.$qrBhim = qrBhim;
   }

   @Override
   public void inProgress(boolean flag) {
   }

   @Override
   public void onError(@NotNull String error) {
      // Null marks the failure. Unlike the delete and publish callbacks, no message is shown to
      // the user.
      this.$response.element.setValue(null);
   }

   @Override
   public void onRetry() {
      // Sends all eight strings again in the order they are declared. Because every one is a
      // String, the compiler cannot catch a reordered argument.
      this.this$0.addBusinessPaymentMethod(this.$activity, this.$paytm, this.$gPay, this.$phonePe, this.$bhim, this.$qrPaytm, this.$qrGPay, this.$qrPhonePe, this.$qrBhim);
   }

   @Override
   public void onSuccess(@Nullable JsonObject apiResponse) {
      this.$response.element.setValue(apiResponse);
   }
}

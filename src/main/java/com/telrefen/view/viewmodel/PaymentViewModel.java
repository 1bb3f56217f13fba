/*
 * Builds JSON request bodies for order creation, payment verification and payment-failure
 * reporting, posts them through ApiService with ApiRequester, and hands each JSON reply to the UI
 * through LiveData. Every request method runs the same steps in order: build PrefsUtils from the
 * activity, read the user token, hash the app's signing certificate, encode the parameter map as a
 * UTF-8 JSON body, then start the call with a callback. generateOrderNumber, verifyPayment,
 * verifyInAppPayment and failedPayment deliver into fields that the getters also expose, while the
 * other three methods return a new LiveData for each call. Callbacks write results with setValue,
 * which LiveData only allows on the main thread, so ApiRequester must call them there.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;
import com.razorpay.PaymentData;

import okhttp3.RequestBody;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public final class PaymentViewModel extends ViewModel {
   /**
    * Every request method assigns this from its activity argument before reading it, so a value
    * set through the setter is replaced before any request uses it.
    */
   @Nullable
   private PrefsUtils prefsUtils;
   /**
    * Shared result holder for generateOrderNumber. The same instance is returned on every call, so
    * an observer attached once sees each later order reply and also the null written on error.
    */
   @NotNull
   private MutableLiveData<JsonObject> generateOrderIdData;
   /**
    * Receives verifyPayment replies; an error leaves its last value in place.
    */
   @NotNull
   private MutableLiveData<JsonObject> verifyPaymentData;
   /**
    * Replaced by a new instance on each verifyInAppPayment call, so observers must attach to the
    * LiveData that call returns; the getter yields whichever instance is current.
    */
   @NotNull
   private MutableLiveData<JsonObject> verifyInAppPaymentData;
   /**
    * Replaced by a new instance on each failedPayment call, in the same way as
    * verifyInAppPaymentData.
    */
   @NotNull
   private MutableLiveData<JsonObject> failedPaymentData;

   public PaymentViewModel() {
      this.generateOrderIdData = new MutableLiveData<>();
      this.verifyPaymentData = new MutableLiveData<>();
      this.verifyInAppPaymentData = new MutableLiveData<>();
      this.failedPaymentData = new MutableLiveData<>();
   }

   @Nullable
   public final PrefsUtils getPrefsUtils() {
      return this.prefsUtils;
   }

   public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
      this.prefsUtils = prefsUtils;
   }

   @NotNull
   public final MutableLiveData<JsonObject> getGenerateOrderIdData() {
      return this.generateOrderIdData;
   }

   /**
    * Swapping the holder detaches observers of the old one. generateOrderNumber returns the
    * instance held at call time, but its callback writes to whatever instance the getter returns
    * when the reply arrives.
    */
   public final void setGenerateOrderIdData(@NotNull MutableLiveData<JsonObject> generateOrderIdData) {
      this.generateOrderIdData = generateOrderIdData;
   }

   @NotNull
   public final MutableLiveData<JsonObject> getVerifyPaymentData() {
      return this.verifyPaymentData;
   }

   public final void setVerifyPaymentData(@NotNull MutableLiveData<JsonObject> verifyPaymentData) {
      this.verifyPaymentData = verifyPaymentData;
   }

   @NotNull
   public final MutableLiveData<JsonObject> getVerifyInAppPaymentData() {
      return this.verifyInAppPaymentData;
   }

   public final void setVerifyInAppPaymentData(@NotNull MutableLiveData<JsonObject> verifyInAppPaymentData) {
      this.verifyInAppPaymentData = verifyInAppPaymentData;
   }

   @NotNull
   public final MutableLiveData<JsonObject> getFailedPaymentData() {
      return this.failedPaymentData;
   }

   public final void setFailedPaymentData(@NotNull MutableLiveData<JsonObject> failedPaymentData) {
      this.failedPaymentData = failedPaymentData;
   }

   /**
    * Sends business, package, package-type, GST and offer fields to postOrderNumber and returns
    * the shared generateOrderIdData, which receives the reply on success and null on error.
    */
   @NotNull
   public final LiveData<JsonObject> generateOrderNumber(@NotNull Activity activity, @Nullable String businessId, @Nullable String packId, @Nullable String packageType, @Nullable String gstNumber, @Nullable String gstBusinessName, @Nullable String gstAddress, @NotNull String offer) {
      // Rebuilt from the activity on each call, so prefsUtils always belongs to the latest
      // activity passed in.
      this.prefsUtils = new PrefsUtils(activity);
      // The map starts from the two pairs given to createParams, and the remaining keys are added
      // with put; ArrayMap stores null values as given.
      ArrayMap jsonParams = BundleFactory.createParams("business_id", businessId, "pkg_id", packId);
      jsonParams.put("pkg_type", packageType);
      jsonParams.put("gst_business_name", gstBusinessName);
      jsonParams.put("gst_no", gstNumber);
      jsonParams.put("gst_address", gstAddress);
      jsonParams.put("offer", offer);
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      // Throws NullPointerException when no user token is returned, before any network work
      // starts. prefs cannot be null here because it was just assigned, so the null branch above
      // only satisfies the nullable type.
      Intrinsics.checkNotNull(token);
      // SHA-1 hash of the app's signing certificate, sent along with every request
      String signatureHash = "";

      try {
         // Flag 64 is PackageManager.GET_SIGNATURES, which is needed for packageInfo.signatures to
         // be filled; only the first signature is hashed. Any exception here is caught, and the
         // header then keeps the empty string set above.
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         // Base64 flag 0 is DEFAULT, which ends the output with a newline, so trim is needed to
         // keep the header on one line. A 20-byte SHA-1 digest gives 28 Base64 characters,
         // including one '=' of padding.
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The type string already names utf-8, so charset(null) returns UTF-8 and the else branch
      // runs. The withCharset branch only matters if the type string is changed to one without a
      // charset.
      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      // The body is encoded with the resolved charset. The check then confirms that offset 0 plus
      // contentLength fits the array, which holds because both values come from the same array.
      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      // The first four arguments are the same in every request method here: the user token, the
      // signature hash, and the fixed strings "android" and "4.01". The body covers the whole byte
      // array from offset 0.
      Call<ResponseModel> call = apiService.postOrderNumber(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         // Shows the error as a short toast (duration 0 is LENGTH_SHORT), then writes null so
         // observers can tell a failure apart from a reply.
         @Override
         public void onError(@NotNull String error) {
            Toast.makeText(activity, error, 0).show();
            PaymentViewModel.this.getGenerateOrderIdData().setValue(null);
         }

         // Every callback in this class ignores progress updates.
         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            // A retry runs the whole method again with the original arguments, so PrefsUtils, the
            // token check and the signature hash are all redone. The new reply lands in the same
            // shared field.
            PaymentViewModel.this.generateOrderNumber(activity, businessId, packId, packageType, gstNumber, gstBusinessName, gstAddress, offer);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "GenerateOrderIdRes", "tag", "log");
            PaymentViewModel.this.getGenerateOrderIdData().setValue(response);
         }
      });
      // Returned at once, before the reply arrives; the callback sets the value later.
      return this.generateOrderIdData;
   }

   /**
    * Posts the business id, package id and Android package id to postInAppOrderNumber. Each call
    * returns its own new LiveData, so replies from separate calls never overwrite each other. That
    * LiveData gets the reply, or null on error.
    */
   @NotNull
   public final LiveData<JsonObject> generateInAppOrderNumber(@NotNull Activity activity, @Nullable String businessId, @Nullable String packId, @Nullable String androidPckId) {
      this.prefsUtils = new PrefsUtils(activity);
      MutableLiveData<JsonObject> liveData = new MutableLiveData<>();
      ArrayMap jsonParams = BundleFactory.createParams("business_id", businessId, "pkg_id", packId);
      jsonParams.put("android_pkg_id", androidPckId);
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);

      // Here the empty-string fallback is assigned in the catch block rather than up front; the
      // value sent on failure is the same.
      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postInAppOrderNumber(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void onError(@NotNull String error) {
            Toast.makeText(activity, error, 0).show();
            liveData.setValue(null);
         }

         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            // A retry replays the full request with the original arguments.
            PaymentViewModel.this.generateInAppOrderNumber(activity, businessId, packId, androidPckId);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "GenerateInAppOrderIdRes", "tag", "log");
            liveData.setValue(response);
         }
      });
      return liveData;
   }

   /**
    * Sends the business id, category type, media type and media id to postOrderNumberMedia. It
    * returns a LiveData created for this call, which gets the reply or null on error.
    */
   @NotNull
   public final LiveData<JsonObject> generateOrderNumberMedia(@NotNull Activity activity, @Nullable String businessId, @Nullable String categoryType, @Nullable String mediaType, @Nullable String mediaId) {
      this.prefsUtils = new PrefsUtils(activity);
      MutableLiveData<JsonObject> liveData = new MutableLiveData<>();
      ArrayMap jsonParams = BundleFactory.createParams("business_id", businessId, "category_type", categoryType);
      jsonParams.put("media_type", mediaType);
      jsonParams.put("media_id", mediaId);
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);

      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      // The body type is named contentType because the parameter mediaType already uses that name
      // in this scope; renaming it to mediaType would not compile.
      MediaType contentType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = contentType.charset(null);
      if (resolvedCharset == null) {
         contentType = BundleFactory.withCharset(contentType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postOrderNumberMedia(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, contentType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void onError(@NotNull String error) {
            Toast.makeText(activity, error, 0).show();
            liveData.setValue(null);
         }

         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            // mediaType here is the String parameter, not the body's MediaType, so the retry
            // resends the caller's original value.
            PaymentViewModel.this.generateOrderNumberMedia(activity, businessId, categoryType, mediaType, mediaId);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "GenerateOrderIdResMedia", "tag", "log");
            liveData.setValue(response);
         }
      });
      return liveData;
   }

   /**
    * Posts the payment id, order id, signature and user email from PaymentData to
    * postVerifyPayment. The reply goes into the shared verifyPaymentData, which is also the return
    * value.
    */
   @NotNull
   public final LiveData<JsonObject> verifyPayment(@NotNull Activity activity, @Nullable PaymentData data) {
      this.prefsUtils = new PrefsUtils(activity);
      ArrayMap jsonParams = new ArrayMap<>();
      // When data is null, all four keys are still put, each mapped to null.
      jsonParams.put("razorpay_payment_id", data != null ? data.getPaymentId() : null);
      jsonParams.put("razorpay_order_id", data != null ? data.getOrderId() : null);
      jsonParams.put("razorpay_signature", data != null ? data.getSignature() : null);
      jsonParams.put("email", data != null ? data.getUserEmail() : null);
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);

      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postVerifyPayment(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         // On error only a toast is shown; verifyPaymentData keeps whatever it last held, unlike
         // the order methods, which write null.
         @Override
         public void onError(@NotNull String error) {
            Toast.makeText(activity, error, 0).show();
         }

         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            PaymentViewModel.this.verifyPayment(activity, data);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            // The label "VerifyInAppPayment" is also the one verifyInAppPayment logs with, so log
            // lines from both calls share it.
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "VerifyInAppPayment", "tag", "log");
            PaymentViewModel.this.getVerifyPaymentData().setValue(response);
         }
      });
      return this.verifyPaymentData;
   }

   /**
    * Sends the same four payment fields as verifyPayment, but to postVerifyPaymentMedia, and
    * returns a LiveData created per call. On error nothing is written to it, so it stays without a
    * value.
    */
   @NotNull
   public final LiveData<JsonObject> verifyPaymentMedia(@NotNull Activity activity, @Nullable PaymentData data) {
      this.prefsUtils = new PrefsUtils(activity);
      MutableLiveData<JsonObject> liveData = new MutableLiveData<>();
      ArrayMap jsonParams = new ArrayMap<>();
      jsonParams.put("razorpay_payment_id", data != null ? data.getPaymentId() : null);
      jsonParams.put("razorpay_order_id", data != null ? data.getOrderId() : null);
      jsonParams.put("razorpay_signature", data != null ? data.getSignature() : null);
      jsonParams.put("email", data != null ? data.getUserEmail() : null);
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);

      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postVerifyPaymentMedia(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         // The callback methods here are declared in a different order from the other methods; the
         // order has no effect on behavior.
         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onError(@NotNull String error) {
            Toast.makeText(activity, error, 0).show();
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "VerifyInAppPaymentMedia", "tag", "log");
            liveData.setValue(response);
         }

         @Override
         public void onRetry() {
            PaymentViewModel.this.verifyPaymentMedia(activity, data);
         }
      });
      return liveData;
   }

   /**
    * Sends the Google order id, purchase token and order number to postVerifyInAppPayment. The
    * reply, or null on error, goes into verifyInAppPaymentData.
    */
   @NotNull
   public final LiveData<JsonObject> verifyInAppPayment(@NotNull final Activity activity, @NotNull final String googleOrderId, @NotNull final String purchaseToken, @NotNull final String orderNumber) {
      this.prefsUtils = new PrefsUtils(activity);
      ArrayMap jsonParams = BundleFactory.createParams("google_order_id", googleOrderId, "purchase_token", purchaseToken);
      jsonParams.put("order_no", orderNumber);
      // A new holder is installed before the request starts, so the returned instance begins empty
      // and does not replay an earlier reply to new observers. A reply from an earlier call that
      // is still running is written, through the getter, into whichever instance is current when
      // it arrives.
      this.verifyInAppPaymentData = new MutableLiveData<>();
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);
      // Starts as the empty string so the header has a value if the hashing below throws.
      String signatureHash = "";

      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postVerifyInAppPayment(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void onError(@NotNull String error) {
            // Writes null before showing the toast, the reverse of the order methods; observers
            // receive null either way.
            PaymentViewModel.this.getVerifyInAppPaymentData().setValue(null);
            Toast.makeText(activity, error, 0).show();
         }

         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            // Retrying calls the method again, which installs yet another holder in the field
            // before resending.
            PaymentViewModel.this.verifyInAppPayment(activity, googleOrderId, purchaseToken, orderNumber);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "VerifyInAppPayment", "tag", "log");
            PaymentViewModel.this.getVerifyInAppPaymentData().setValue(response);
         }
      });
      return this.verifyInAppPaymentData;
   }

   /**
    * Reports a failed payment by sending the error message and order number to postFailedPayment.
    * The reply, or null on error, goes into failedPaymentData.
    */
   @NotNull
   public final LiveData<JsonObject> failedPayment(@NotNull final Activity activity, @NotNull final String errorMessage, @NotNull final String orderNumber) {
      this.prefsUtils = new PrefsUtils(activity);
      // The two transaction-id keys are always sent as empty strings; only error_msg and order_no
      // carry the caller's data.
      ArrayMap jsonParams = BundleFactory.createParams("original_transaction_id", "", "transaction_id", "");
      jsonParams.put("error_msg", errorMessage);
      jsonParams.put("order_no", orderNumber);
      // Like verifyInAppPayment, this installs a new holder for each call before the request, so
      // observers must attach to the returned instance.
      this.failedPaymentData = new MutableLiveData<>();
      ApiService.Companion apiCompanion = ApiService.Companion;
      ApiService apiService = apiCompanion.getInstance();
      PrefsUtils prefs = this.prefsUtils;
      String token;
      if (prefs != null) {
         token = prefs.getUserToken();
      } else {
         token = null;
      }

      Intrinsics.checkNotNull(token);
      String signatureHash = "";

      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         digest.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(digest.digest(), 0);
         signatureHash = StringsKt.trim(encoded).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

      MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
      String content = BundleFactory.toJson(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
      Charset charset = Charsets.UTF_8;
      Charset resolvedCharset = mediaType.charset(null);
      if (resolvedCharset == null) {
         mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
      } else {
         charset = resolvedCharset;
      }

      byte[] contentBytes = content.getBytes(charset);
      int contentLength = contentBytes.length;
      Util.checkOffsetAndCount(contentBytes.length, 0L, contentLength);
      Call<ResponseModel> call = apiService.postFailedPayment(token, signatureHash, "android", "4.01", RequestBody.Companion.create(contentBytes, mediaType, 0, contentLength));
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void onError(@NotNull String error) {
            PaymentViewModel.this.getFailedPaymentData().setValue(null);
            Toast.makeText(activity, error, 0).show();
         }

         @Override
         public void inProgress(boolean isInProgress) {
         }

         @Override
         public void onRetry() {
            PaymentViewModel.this.failedPayment(activity, errorMessage, orderNumber);
         }

         @Override
         public void onSuccess(@Nullable JsonObject response) {
            BundleFactory.logResponse(response, "PaymentViewModel", "className", "FailedPayment", "tag", "log");
            PaymentViewModel.this.getFailedPaymentData().setValue(response);
         }
      });
      // Returns the instance created at the start of this call; the getter returns the same one
      // until the next call replaces it.
      return this.failedPaymentData;
   }
}

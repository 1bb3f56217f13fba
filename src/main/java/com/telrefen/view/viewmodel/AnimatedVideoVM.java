/*
 * Builds and sends three animated-video API requests and returns each reply as LiveData: a
 * multipart download request for a category and media item, a category lookup, and a paged,
 * filtered video list. Each method gets a token from BundleFactory, hashes the app's signing
 * certificate, reads the business id through PrefsUtils, and passes these with fixed platform and
 * version strings to the matching ApiService call. ApiRequester runs the call. Its callback writes
 * the JSON reply, or null on error, into a LiveData made for that one call. A retry runs a clone
 * of the same call with the same callback.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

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

import java.io.File;
import java.security.MessageDigest;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

/**
 * Keeps no fields, so calls share no state, and every call returns its own new LiveData that the
 * caller has to observe.
 */
public final class AnimatedVideoVM extends ViewModel {
   @NotNull
   public final LiveData<JsonObject> downloadAnimatedVideo(@NotNull Activity activity, @NotNull String category_id, @NotNull String media_id, @Nullable File media_thumb_file, @Nullable File media_file) {
      // Starts empty, so observers see nothing until a callback sets a value.
      final MutableLiveData<JsonObject> downloadVideoData = new MutableLiveData<>();
      MultipartBody.Builder builder = new MultipartBody.Builder();
      MediaType formType = MultipartBody.FORM;
      // The FORM type makes the body multipart/form-data, so each part added below is sent as a
      // named form field.
      builder.setType(formType);
      builder.addFormDataPart("category_id", category_id);
      builder.addFormDataPart("media_id", media_id);
      PrefsUtils prefs = new PrefsUtils(activity);
      String businessId = prefs.getBusinessId();
      // Throws NullPointerException when no business id is stored, before any request goes out;
      // the other two methods pass the id without this check.
      Objects.requireNonNull(businessId);
      builder.addFormDataPart("business_id", businessId);
      RequestBody fileBody;
      // The two files are optional and independent: a null file just leaves its part out, so the
      // body carries zero, one or two file parts besides the three text fields.
      if (media_thumb_file != null) {
         MediaType thumbType = MediaType.parse("image/*");
         fileBody = RequestBody.create(media_thumb_file, thumbType);
         builder.addFormDataPart("media_thumb_file", media_thumb_file.getName(), fileBody);
      }

      if (media_file != null) {
         MediaType videoType = MediaType.parse("video/*");
         fileBody = RequestBody.create(media_file, videoType);
         builder.addFormDataPart("media_file", media_file.getName(), fileBody);
      }

      MultipartBody body = builder.build();
      ApiService service = ApiService.Companion.getService();
      // The download request uses uploadRequestToken, while the category and list methods use
      // requestToken.
      String token = BundleFactory.uploadRequestToken(activity, activity, "context");
      // Base64 SHA-1 of the app's signing certificate, sent along with the request
      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         // Only the first signer's certificate in the array is hashed.
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         signatureHash = encoded.trim();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      // The call is built once and captured by the callback below; a Retrofit Call runs only once,
      // so onRetry has to clone it.
      Call<ResponseModel> call = service.downloadAnimatedVideo(token, signatureHash, "android", "4.01", body);
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         // Progress reports are ignored, so no loading state reaches the LiveData.
         @Override
         public void inProgress(boolean showDailog) {
         }

         @Override
         public void onError(@NotNull String error) {
            // Observers get null on error and the error text is dropped; onSuccess may also pass
            // null, so null alone does not tell them which case happened.
            downloadVideoData.setValue(null);
         }

         @Override
         public void onRetry() {
            // Sends a copy of the same request, whose multipart body reads the same files again,
            // and its result reaches the same LiveData.
            (new ApiRequester()).request(activity, call.clone(), this);
         }

         @Override
         public void onSuccess(@Nullable JsonObject apiResponse) {
            // Because this LiveData belongs to one call, replies to other requests never overwrite
            // it, but a successful retry sets it again.
            downloadVideoData.setValue(apiResponse);
         }
      });
      return downloadVideoData;
   }

   @NotNull
   public final LiveData<JsonObject> getAnimatedVideoCategories(@NotNull Activity activity, @NotNull String notificationTrack) {
      final MutableLiveData<JsonObject> categories = new MutableLiveData<>();
      ApiService service = ApiService.Companion.getService();
      String token = BundleFactory.requestToken(activity, activity, "context");
      // Base64 SHA-1 of the app's signing certificate, sent along with the request
      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         signatureHash = encoded.trim();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      PrefsUtils prefs = new PrefsUtils(activity);
      // Here getBusinessId is passed as it is, so a missing id goes out as null instead of
      // stopping the call; notificationTrack is passed along unchanged.
      Call<ResponseModel> call = service.getAnimatedVideoCategories(token, signatureHash, "android", "4.01", prefs.getBusinessId(), notificationTrack);
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void inProgress(boolean showDailog) {
         }

         @Override
         public void onError(@NotNull String error) {
            categories.setValue(null);
         }

         @Override
         public void onRetry() {
            (new ApiRequester()).request(activity, call.clone(), this);
         }

         @Override
         public void onSuccess(@Nullable JsonObject apiResponse) {
            categories.setValue(apiResponse);
         }
      });
      return categories;
   }

   @NotNull
   public final LiveData<JsonObject> getAnimatedVideoList(@NotNull Activity activity, @NotNull String page_no, @NotNull String category_id, @NotNull String language_id, @NotNull String img_size_id, @NotNull String search_text) {
      final MutableLiveData<JsonObject> videoList = new MutableLiveData<>();
      ApiService service = ApiService.Companion.getService();
      String token = BundleFactory.requestToken(activity, activity, "context");
      // Base64 SHA-1 of the app's signing certificate, sent along with the request
      String signatureHash;
      try {
         PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
         MessageDigest md = MessageDigest.getInstance("SHA-1");
         md.update(packageInfo.signatures[0].toByteArray());
         String encoded = Base64.encodeToString(md.digest(), 0);
         signatureHash = encoded.trim();
      } catch (Exception e) {
         e.printStackTrace();
         signatureHash = "";
      }

      PrefsUtils prefs = new PrefsUtils(activity);
      // Every paging and filter value is a string passed on unchanged, for example page_no as "2"
      // rather than an int; nothing here checks or converts them.
      Call<ResponseModel> call = service.getAnimatedVideoList(token, signatureHash, "android", "4.01", prefs.getBusinessId(), page_no, category_id, language_id, img_size_id, search_text);
      (new ApiRequester()).request(activity, call, new ApiCallback() {
         @Override
         public void inProgress(boolean showDailog) {
         }

         @Override
         public void onError(@NotNull String error) {
            videoList.setValue(null);
         }

         @Override
         public void onRetry() {
            (new ApiRequester()).request(activity, call.clone(), this);
         }

         @Override
         public void onSuccess(@Nullable JsonObject apiResponse) {
            // Each list request fills only its own LiveData, so a screen that loads several pages
            // gets one holder per page.
            videoList.setValue(apiResponse);
         }
      });
      return videoList;
   }
}

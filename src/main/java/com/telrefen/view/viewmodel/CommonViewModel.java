/*
 * Builds and sends two API requests, a premium image lookup and a crash report, and exposes each
 * result as LiveData. Both methods read the user token from PrefsUtils and compute a Base64 SHA-1
 * digest of the app's first signing certificate. Each then gets the shared ApiService instance and
 * hands the Retrofit Call and a callback to a new ApiRequester. The callback classes hold the
 * returned LiveData and post the response on success or null on error, or call the same method
 * again on retry. Each method returns its LiveData at once; values arrive later through the
 * callback.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> getPremiumImageData(@NotNull Activity activity, @Nullable String imageId, @Nullable String type, @Nullable String notificationTrack) {
        MutableLiveData createResponseData = BundleFactory.createResponseData(activity, "activity");
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = prefsUtils.getUserToken();
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            // Reading signatures[0] throws if the package info has no signatures; the catch below
            // then sends an empty signature instead of stopping the request.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance.digest(), 0);
            // Trimming strips surrounding whitespace, such as line breaks, from the encoded digest
            // before it is passed to the API.
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        String businessId = prefsUtils.getBusinessId();
        // checkNotNull throws NullPointerException on a null argument. So, despite the @Nullable
        // parameters, a null imageId, type or notificationTrack, or a null business id, stops the
        // method before any request is sent.
        Intrinsics.checkNotNull(businessId);
        Intrinsics.checkNotNull(imageId);
        Intrinsics.checkNotNull(type);
        Intrinsics.checkNotNull(notificationTrack);
        Call<ResponseModel> premiumImage = apiService.getPremiumImage(userToken, signature, "android", "4.01", businessId, imageId, type, notificationTrack);
        // onRetry calls this method again, which creates a new LiveData and passes its result on
        // to the instance returned here.
        new ApiRequester().request(activity, premiumImage, new CommonViewModel$getPremiumImageData$1(createResponseData, activity, this, imageId, type, notificationTrack));
        return createResponseData;
    }

    @NotNull
    public final LiveData<JsonObject> saveAppCrashData(@NotNull Activity activity, @NotNull String screenName, @NotNull String bugMessage) {
        MutableLiveData createResponseData = BundleFactory.createCheckedResponseData(activity, "activity", screenName, "screenName", bugMessage, "bugMessage");
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The OS version is sent as the SDK level in text, e.g. SDK_INT 33 becomes "33".
        String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Starts the body map with app_version and device_type, and the puts below add the crash
        // details. For example, with bugMessage "NPE" and screenName "Home" the map holds
        // bug_message NPE and screen_name Home beside mobile, os_version, device_name (the
        // manufacturer) and model.
        ArrayMap params = BundleFactory.paramsOf("app_version", "4.01", "device_type", "android");
        params.put("bug_message", bugMessage);
        params.put("mobile", prefsUtils.getMobile());
        params.put("os_version", osVersion);
        params.put("device_name", manufacturer);
        params.put("model", model);
        params.put("screen_name", screenName);
        ApiService apiService = ApiService.Companion.getInstance();
        String userToken = prefsUtils.getUserToken();
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        // The media type string already names charset=utf-8, so charset(null) returns UTF-8 and
        // the else branch keeps it. The first branch runs only for a type that has no charset.
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.appendToMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        RequestBody requestBody = RequestBody.Companion.create(bytes, mediaType, 0, length);
        Call<ResponseModel> saveAppCrash = apiService.saveAppCrash(userToken, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, saveAppCrash, new CommonViewModel$saveAppCrashData$1(createResponseData, activity, this, screenName, bugMessage));
        return createResponseData;
    }
}

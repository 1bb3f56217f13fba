/*
 * Sends OTP verification and OTP resend requests and returns each reply as LiveData. verifyOTP
 * stores a new PrefsUtils in the field and builds a JSON body from the mobile number, OTP, device
 * details and FCM token. reSendOTP builds its body from the mobile number, hash string and country
 * id. Both post with the signing-certificate hash and no user token. Responses go into the
 * LiveData each method returns, and errors appear as toasts. A retry calls the same method again
 * and forwards every value of its new LiveData into the original.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.telrefen.common.AppGlobals;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.internal.Util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerifyOTPViewModel extends ViewModel {
    /**
     * Overwritten with a new PrefsUtils on each verifyOTP call and read there for the FCM token;
     * reSendOTP does not use it.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final LiveData<JsonObject> verifyOTP(@NotNull final Activity activity, @NotNull final String mobile, @NotNull final String otp, @NotNull final String appInstanceId) {
        final MutableLiveData<JsonObject> result = new MutableLiveData<>();
        this.prefsUtils = new PrefsUtils(activity);
        ArrayMap jsonParam = new ArrayMap<>();
        jsonParam.put("mobile", mobile);
        jsonParam.put("otp", otp);
        // "android_id" is the value of Settings.Secure.ANDROID_ID, so the device's Android ID is
        // sent as device_id.
        jsonParam.put("device_id", Settings.Secure.getString(activity.getContentResolver(), "android_id"));
        // prefsUtils was assigned just above, so this always reads the stored FCM token rather
        // than putting null.
        jsonParam.put("fcm_token", this.prefsUtils != null ? this.prefsUtils.getFCMToken() : null);
        jsonParam.put("device_type", "android");
        // The same "4.01" literal is also passed to the verifyOtp call below.
        jsonParam.put("app_version", "4.01");
        jsonParam.put("is_real_device", AppGlobals.isRealDevice);
        jsonParam.put("manufacturer", Build.MANUFACTURER);
        jsonParam.put("model", Build.MODEL);
        jsonParam.put("app_instance_id", appInstanceId);
        ApiService instance = ApiService.Companion.getInstance();
        // Base64 SHA-1 of the app's signing certificate
        String hashKey;
        try {
            // Flag 64 (GET_SIGNATURES) fills signatures, and the first one is SHA-1 hashed; trim
            // drops the newline that Base64 flag 0 adds.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(digest.digest(), 0);
            hashKey = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup sends an empty hash instead of stopping the verification request.
            hashKey = "";
        }
        // JSON request body; adds a UTF-8 charset when the media type has none
        MediaType.Companion companion = MediaType.Companion;
        MediaType mediaType = companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParam, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        // The media type string names utf-8, so charset(null) returns UTF-8 and the else branch
        // encodes with it. The suffix is appended only when the type carries no charset.
        if (mediaCharset == null) {
            mediaType = BundleFactory.parseWithSuffix(mediaType, "; charset=utf-8", companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // With offset 0 and a count equal to the array length, the range always fits, so this
        // check does not throw here.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        // Unlike the other requests in this package, no user token is passed; only the hash,
        // platform, version and body go to verifyOtp.
        Call<ResponseModel> verifyOtp = instance.verifyOtp(hashKey, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));
        new ApiRequester().request(activity, verifyOtp, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Null is posted before the toast so observers can react to the failure; reSendOTP
                // only shows the toast.
                result.setValue(null);
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            // The observer stays registered after the first value, so each value the retried
            // LiveData emits is copied into result.
            @Override
            public void onRetry() {
                // Retry repeats the request with the same arguments; its new LiveData is forwarded
                // into this result.
                VerifyOTPViewModel.this.verifyOTP(activity, mobile, otp, appInstanceId).observeForever(new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject value) {
                        result.setValue(value);
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                result.setValue(response);
            }

            @Override
            public void inProgress(boolean loading) {
            }
        });
        return result;
    }

    @NotNull
    public final LiveData<JsonObject> reSendOTP(@NotNull final Activity activity, @NotNull final String mobile, @NotNull final String hashCode, @Nullable final String countryId) {
        final MutableLiveData<JsonObject> result = BundleFactory.checkThreeNewLiveData(activity, "activity", mobile, "mobile", hashCode, "hashCode");
        // The map starts with mobile and hash_str. country_id is then added and may be null, since
        // that parameter is nullable.
        ArrayMap jsonParam = BundleFactory.paramsOf("mobile", mobile, "hash_str", hashCode);
        jsonParam.put("country_id", countryId);
        ApiService instance = ApiService.Companion.getInstance();
        // Base64 SHA-1 of the app's signing certificate
        String hashKey;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(digest.digest(), 0);
            hashKey = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashKey = "";
        }
        // JSON request body; adds a UTF-8 charset when the media type has none
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParam, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.parseWithSuffix(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);
        Call<ResponseModel> resendOtp = instance.resendOtp(hashKey, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));
        new ApiRequester().request(activity, resendOtp, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // On failure result is left as it is, and the error text is shown as a short
                // toast.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            // As in verifyOTP, the retried LiveData stays observed and each of its values is
            // copied into this result.
            @Override
            public void onRetry() {
                // Retry resends with the same arguments; its new LiveData is forwarded into this
                // one.
                VerifyOTPViewModel.this.reSendOTP(activity, mobile, hashCode, countryId).observeForever(new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject value) {
                        result.setValue(value);
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                result.setValue(response);
            }

            @Override
            public void inProgress(boolean loading) {
            }
        });
        return result;
    }
}

/*
 * Builds three backend requests for the login flow: a country list, an OTP send and a social
 * login. Each method makes its own LiveData, hashes the signing certificate, and sends the call
 * through ApiRequester. It then returns the LiveData at once, and the anonymous ApiCallback fills
 * it later. sendOTP and socialLogin serialize an ArrayMap of fields into a JSON request body,
 * while getCountryList sends no body. The ViewModel keeps no state between calls. A retry re-sends
 * a clone of the same Retrofit call with the same callback.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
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
import com.telrefen.common.AppGlobals;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> getCountryList(@NotNull Activity activity) {
        // A new LiveData on each call, so each caller observes only its own request and nothing is
        // cached in the ViewModel.
        MutableLiveData countryData = new MutableLiveData();
        ApiService service = ApiService.Companion.instance();
        // Base64 SHA-1 of the app's signing certificate
        String appSignature;
        try {
            // A failed lookup or an empty signatures array is caught below and leaves the
            // signature empty, so the request still goes out.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // SHA-1 yields 20 bytes, which encode to 28 Base64 characters plus the line break that
            // DEFAULT appends and trim strips.
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        // Only the signature and two fixed strings are sent; no user data is involved.
        Call<ResponseModel> callApi = service.getCountryList(appSignature, "android", "4.01");
        new ApiRequester().request(activity, callApi, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // Unlike sendOTP, nothing is published here, so
                // observers get no value on failure.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // A Retrofit Call can be executed only once, so the retry sends a clone. Passing
                // this reuses the callback, so repeated retries chain and the LiveData returned to
                // the caller still gets the result.
                new ApiRequester().request(activity, callApi.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "LoginViewModel", "className", "CountryListRes", "tag", "log");
                countryData.setValue(apiResponse);
            }
        });
        return countryData;
    }

    @NotNull
    public final LiveData<JsonObject> sendOTP(@NotNull Activity activity, @NotNull String mobile, @NotNull String hashCode, @Nullable String countryId, @Nullable String utmSource, @Nullable String utmMedium, @NotNull String referralCode) {
        MutableLiveData sendOtpData = new MutableLiveData();
        // The keys become the JSON member names of the body. Nullable arguments such as countryId
        // and the utm values are put in as they are.
        ArrayMap jsonParams = new ArrayMap();
        jsonParams.put("mobile", mobile);
        jsonParams.put("hash_str", hashCode);
        jsonParams.put("country_id", countryId);
        jsonParams.put("utm_source", utmSource);
        jsonParams.put("utm_medium", utmMedium);
        jsonParams.put("referral_code", referralCode);
        // Taken from the global at request time rather than from the caller.
        jsonParams.put("app_referral_url", AppGlobals.appReferralUrl);
        ApiService service = ApiService.Companion.instance();
        // Base64 SHA-1 of the app's signing certificate
        String appSignature;
        try {
            // Same certificate digest as in getCountryList; a failure here also falls back to an
            // empty string.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        // new JSONObject over the map turns each entry into a member; for example, mobile
        // "5550100" becomes "mobile":"5550100" in the body text.
        String content = new JSONObject(jsonParams).toString();
        RequestBody requestBody = RequestBody.Companion.create(content, mediaType);
        Call<ResponseModel> callApi = service.sendOtp(appSignature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, callApi, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // Publishing null gives observers an explicit failure signal, which getCountryList
                // does not do.
                sendOtpData.setValue(null);
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Clones the call for the same reason as in getCountryList, since the original
                // Call has already been executed.
                new ApiRequester().request(activity, callApi.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "LoginViewModel", "className", "SendOTPRes", "tag", "log");
                sendOtpData.setValue(apiResponse);
            }
        });
        return sendOtpData;
    }

    @NotNull
    public final LiveData<JsonObject> socialLogin(@NotNull Activity activity, @NotNull String loginType, @NotNull String socialUserId, @NotNull String mobile, @NotNull String email, @Nullable String countryId, @Nullable String utmSource, @Nullable String utmMedium) {
        MutableLiveData socialLoginData = new MutableLiveData();
        ArrayMap jsonParams = new ArrayMap();
        jsonParams.put("login_type", loginType);
        jsonParams.put("social_user_id", socialUserId);
        jsonParams.put("country_id", countryId);
        // Read from the settings provider on each call, not passed in by the caller.
        jsonParams.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        jsonParams.put("device_type", "android");
        // A new PrefsUtils is built here, and whatever FCM token it has stored is sent as it is.
        jsonParams.put("fcm_token", new PrefsUtils(activity).getFCMToken());
        jsonParams.put("email", email);
        jsonParams.put("mobile", mobile);
        jsonParams.put("utm_source", utmSource);
        jsonParams.put("utm_medium", utmMedium);
        // Whatever AppGlobals holds when this runs is sent, so it must be set before socialLogin
        // is called.
        jsonParams.put("is_real_device", AppGlobals.isRealDevice);
        // Make and model come from the Build constants on this device rather than from arguments.
        jsonParams.put("manufacturer", Build.MANUFACTURER);
        jsonParams.put("model", Build.MODEL);
        ApiService service = ApiService.Companion.instance();
        // Base64 SHA-1 of the app's signing certificate
        String appSignature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        RequestBody requestBody = RequestBody.Companion.create(content, mediaType);
        // The body carries every login field, while the signature and the two fixed strings go as
        // separate call arguments.
        Call<ResponseModel> callApi = service.socialLogin(appSignature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, callApi, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // As in sendOTP, null is published so an observer can react to the failure as well
                // as to the toast.
                socialLoginData.setValue(null);
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, callApi.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "LoginViewModel", "className", "SocialLoginRes", "tag", "log");
                // Publishes the raw JSON; it is left to the observer to interpret the response.
                socialLoginData.setValue(apiResponse);
            }
        });
        return socialLoginData;
    }
}

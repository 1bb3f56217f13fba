/*
 * ViewModel that fetches social media packages and sends a promotion enquiry for a pack. Both
 * requests use a stored user token that must not be null, a Base64 SHA-1 digest of the first
 * signing certificate (empty when it cannot be computed), and fixed device-type and version
 * strings. The enquiry fields are sent as a UTF-8 JSON body. Each call returns its own new
 * LiveData. On error it receives null as well as showing a Toast, and onRetry repeats the call and
 * forwards the repeated call's values into the first LiveData.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

public final class SocialMediaPackageViewModel extends ViewModel {

    /**
     * Overwritten on each call with a PrefsUtils built on the given activity, and never read
     * outside the method that set it.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    @NotNull
    public final LiveData<JsonObject> getSocialMediaPackage(@NotNull final Activity activity, @NotNull final String notificationTrack) {
        // A new LiveData per call, so separate requests keep separate results.
        final MutableLiveData<JsonObject> packageListData = new MutableLiveData<>();
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // With no stored token this throws NullPointerException before any request is made, so no
        // callback runs and the caller gets no LiveData.
        Objects.requireNonNull(userToken);
        // Base64-encoded SHA-1 fingerprint of the app's signing certificate
        String appSignature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // Base64.DEFAULT appends a newline, which trim removes; a 20-byte SHA-1 digest becomes
            // 28 characters.
            appSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        Call<ResponseModel> call = apiService.socialMediaPackage(userToken, appSignature, "android", "4.01", notificationTrack);
        new ApiRequester().request(activity, call, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("SocialMediaPackViewModel", "PackageMediaPackRes: " + response);
                packageListData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                // Observers receive null on failure; because onSuccess may also deliver null, a
                // null value means the request failed or the server returned no body.
                packageListData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry's results are passed on to packageListData.
                getSocialMediaPackage(activity, notificationTrack).observeForever(packageListData::setValue);
            }

            @Override
            public void inProgress(boolean progress) {

            }
        });
        return packageListData;
    }

    @NotNull
    public final LiveData<JsonObject> sendEnquiry(@NotNull final Activity activity, @NotNull final String businessId, @NotNull final String packId, @NotNull final String name, @NotNull final String mobile, @Nullable final String email, @NotNull final String companyName, @NotNull final String website, @NotNull final String facebook, @NotNull final String instagram, @NotNull final String purpose) {
        final MutableLiveData<JsonObject> sendEnquiryData = new MutableLiveData<>();
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", businessId);
        jsonParams.put("pkg_id", packId);
        jsonParams.put("mobile", mobile);
        jsonParams.put("name", name);
        // email is the only nullable argument; all the other fields are annotated not-null.
        jsonParams.put("email", email);
        jsonParams.put("company_name", companyName);
        jsonParams.put("website", website);
        jsonParams.put("facebook", facebook);
        jsonParams.put("instagram", instagram);
        jsonParams.put("purpose_for_promotion", purpose);
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // A missing token throws here, so the enquiry is not sent and the caller gets no LiveData.
        Objects.requireNonNull(userToken);

        // Base64-encoded SHA-1 fingerprint of the app's signing certificate
        String appSignature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            appSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        String deviceType = "android";
        String versionCode = "4.01";
        // The charset named here is utf-8, so the check below keeps that media type and the body
        // is encoded as UTF-8.
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        // Encode with the media type's charset; if it names none, use UTF-8 and say so in the media type
        Charset charset = StandardCharsets.UTF_8;
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = contentCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // The offset 0 and length bytes.length send the whole encoded JSON as the request body.
        Call<ResponseModel> call = apiService.sendEnquiry(userToken, appSignature, deviceType, versionCode, RequestBody.create(bytes, mediaType, 0, bytes.length));
        new ApiRequester().request(activity, call, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("SocialMediaPackViewModel", "SendEnquiryRes: " + response);
                sendEnquiryData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                // Null is published before the Toast, so observers learn of the failure as soon as
                // this callback runs.
                sendEnquiryData.setValue(null);
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Resends every field. The results are passed on to sendEnquiryData.
                sendEnquiry(activity, businessId, packId, name, mobile, email, companyName, website, facebook, instagram, purpose).observeForever(sendEnquiryData::setValue);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        return sendEnquiryData;
    }

}

/*
 * ViewModel that loads referral and redeem data from the backend through ApiService and
 * ApiRequester, and redeems points. Every request carries the same header values: a user token
 * read through a PrefsUtils built on the given activity, a Base64 SHA-1 digest of the first
 * signing certificate (empty when it cannot be computed), and fixed device-type and version
 * strings. Redeem plans, the referral list and referral points are published into LiveData fields
 * held by the ViewModel, so each call and each retry updates the object observers already hold.
 * The referral link and point redemption instead create a new LiveData per call. On error each
 * request shows a Toast and leaves its LiveData unchanged, and onRetry reissues the same request
 * with the same arguments.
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

public final class ReferEarnViewModel extends ViewModel {

    /**
     * Replaced with a new PrefsUtils built on the passed activity at the start of every fetch
     * except redeemPoint, which uses a local instance, so a value given through setPrefsUtils
     * lasts only until the next fetch.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    /**
     * Shared result of getReferralPoint; every call and retry writes here, so observers see only
     * the latest page or promotion type.
     */
    @NotNull
    private final MutableLiveData<JsonObject> referralPointData = new MutableLiveData<>();

    /**
     * Shared result of getReferral; a later page overwrites the previous one instead of adding to
     * it.
     */
    @NotNull
    private final MutableLiveData<JsonObject> referralData = new MutableLiveData<>();

    /**
     * Shared result of getAvailableRedeemPlan.
     */
    @NotNull
    private final MutableLiveData<JsonObject> availableRedeemPlanData = new MutableLiveData<>();

    /**
     * Exposed as MutableLiveData, so callers can also set values, which observers cannot tell
     * apart from server responses.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getAvailableRedeemPlanData() {
        return availableRedeemPlanData;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    @NotNull
    public final MutableLiveData<JsonObject> getReferralData() {
        return referralData;
    }

    @NotNull
    public final MutableLiveData<JsonObject> getReferralPointData() {
        return this.referralPointData;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }

    @NotNull
    public final LiveData<JsonObject> getAvailableRedeemPlan(@NotNull final Activity activity) {
        // The field is assigned just before it is read, so the null branch below is never taken
        // here and userToken comes from getUserToken.
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // Base64-encoded SHA-1 fingerprint of the app's signing certificate
        String appSignature;
        try {
            // GET_SIGNATURES lists the signing certificates; only the first is hashed. A failed
            // lookup, an empty array or a missing digest algorithm all land in the catch, and the
            // request is still sent.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // A SHA-1 digest is 20 bytes, which Base64 encodes as 28 characters; Base64.DEFAULT
            // appends a newline, which trim removes so it does not reach the header value.
            appSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        // The device type and version are fixed literals, identical in every request in both view
        // models.
        Call<ResponseModel> availableRedeemPlan = apiService.availableRedeemPlan(userToken, appSignature, "android", "4.01");
        new ApiRequester().request(activity, availableRedeemPlan, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("ReferEarnViewModel", "AvailalbePack: " + response);
                // LiveData.setValue must run on the main thread, so ApiRequester has to deliver
                // this callback there.
                availableRedeemPlanData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                // Only a Toast is shown; the LiveData keeps its previous value, so observers are
                // not told about the failure.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The repeated call writes into the same availableRedeemPlanData, so the LiveData
                // it returns can be ignored and the first caller's observers still get the result.
                getAvailableRedeemPlan(activity);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        // The same instance is returned on every call; its value is set later, when the callback
        // runs.
        return availableRedeemPlanData;
    }

    @NotNull
    public final LiveData<JsonObject> getReferral(@NotNull final Activity activity, @NotNull final String pageNo) {
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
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
        Call<ResponseModel> referral = apiService.referral(userToken, appSignature, "android", "4.01", pageNo);
        new ApiRequester().request(activity, referral, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("ReferEarnViewModel", "ReferralLink: " + response);
                // getReferralData returns the referralData field, so this is the same object
                // returned below.
                getReferralData().setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The same pageNo is requested again, and the result lands in the shared
                // referralData.
                getReferral(activity, pageNo);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        return referralData;
    }

    /**
     * Each call returns a new LiveData. A retry calls this method again, and its result is
     * forwarded to the LiveData returned here.
     */
    @NotNull
    public final LiveData<JsonObject> getReferralLink(@NotNull final Activity activity, @NotNull final String notificationTrack) {
        // A new LiveData per call, so results of separate calls with different notificationTrack
        // values do not overwrite each other.
        final MutableLiveData<JsonObject> referralLinkData = new MutableLiveData<>();
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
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
        Call<ResponseModel> referralLink = apiService.referralLink(userToken, appSignature, "android", "4.01", notificationTrack);
        new ApiRequester().request(activity, referralLink, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("ReferEarnViewModel", "ReferralLink: " + response);
                referralLinkData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // observeForever needs no lifecycle owner, so each value the retried call
                // publishes is copied into the first call's LiveData even when no one observes the
                // inner one. It must be called on the main thread.
                getReferralLink(activity, notificationTrack).observeForever(referralLinkData::setValue);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        return referralLinkData;
    }

    @NotNull
    public final LiveData<JsonObject> getReferralPoint(@NotNull final Activity activity, @NotNull final String pageNo, @NotNull final String promotionType) {
        this.prefsUtils = new PrefsUtils(activity);
        ApiService apiService = ApiService.Companion.getInstance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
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
        Call<ResponseModel> referralPoint = apiService.referralPoint(userToken, appSignature, "android", "4.01", pageNo, promotionType);
        new ApiRequester().request(activity, referralPoint, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("ReferEarnViewModel", "ReferralLink: " + response);
                // Writes into the shared referralPointData, so a response for one pageNo and
                // promotionType replaces whatever the previous call showed.
                getReferralPointData().setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Both the page number and the promotion type are resent unchanged.
                getReferralPoint(activity, pageNo, promotionType);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        return this.referralPointData;
    }

    @NotNull
    public final LiveData<JsonObject> redeemPoint(@NotNull final Activity activity, @NotNull final String businessId, @NotNull final String packId) {
        // A new LiveData per redemption, so the result of one pack redemption does not reach
        // observers of another.
        final MutableLiveData<JsonObject> redeemPointData = new MutableLiveData<>();
        // These two entries become the JSON body, for example {"business_id":"7","pkg_id":"3"}
        // when businessId is "7" and packId is "3".
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", businessId);
        jsonParams.put("pkg_id", packId);
        ApiService apiService = ApiService.Companion.getInstance();
        // Reads the token through a local PrefsUtils, so unlike the other requests this one leaves
        // the prefsUtils field untouched.
        String userToken = new PrefsUtils(activity).getUserToken();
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
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        // Encode with the media type's charset; if it names none, use UTF-8 and say so in the media type
        Charset charset = StandardCharsets.UTF_8;
        // The media type above already names utf-8, so charset(null) returns UTF-8 and the else
        // branch is taken; the if branch only runs if the literal loses its charset parameter.
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = contentCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // The offset 0 and length bytes.length send the whole encoded array as the request body.
        Call<ResponseModel> redeemPoint = apiService.redeemPoint(userToken, appSignature, deviceType, versionCode, RequestBody.create(bytes, mediaType, 0, bytes.length));
        new ApiRequester().request(activity, redeemPoint, new ApiCallback() {

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                Log.i("BusinessViewModel", "RedeemPoint: " + response);
                redeemPointData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // The retry rebuilds the body from the same businessId and packId and forwards its
                // result into redeemPointData.
                redeemPoint(activity, businessId, packId).observeForever(redeemPointData::setValue);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        return redeemPointData;
    }

}

/*
 * Sends a launch-time request to the backend and hands its JSON result to the caller through a
 * LiveData kept in a field. getAppVersion works out a Light or Dark theme name, reads the stored
 * user token, hashes the signing certificate and reads the device id. It sends these with the
 * caller's device and campaign values through ApiService, and ApiRequester reports back through
 * the anonymous callback. On success the JSON goes into the shared field, and a retry simply calls
 * getAppVersion again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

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

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import retrofit2.Call;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LaunchScreenViewModel extends ViewModel {
    /**
     * Created on the first getAppVersion call and kept after that, so later calls and retries
     * publish into the same LiveData; setLaunchScreenData can replace it or clear it.
     */
    @Nullable
    private MutableLiveData<JsonObject> launchScreenData;
    /**
     * Replaced with a fresh instance built from the activity on every getAppVersion call, before
     * the token is read from it.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    /**
     * Returns the shared LiveData at once, and the response arrives later through onSuccess. The
     * five nullable campaign and referral arguments are checked below, so a null in any of them
     * fails before the request is built.
     */
    @NotNull
    public final LiveData<JsonObject> getAppVersion(@NotNull Activity activity, @NotNull String appVersion, @NotNull String manufacturer, @NotNull String model, @NotNull String osVersion, @Nullable String utmSource, @Nullable String utmMedium, @Nullable String refCode, @Nullable String appReferralUrl, @Nullable String notificationTrack, @NotNull String utmCampaign) {
        this.prefsUtils = new PrefsUtils(activity);
        if (this.launchScreenData == null) {
            this.launchScreenData = new MutableLiveData();
        }
        // App theme: 1 = light, 2 = dark, anything else follows the system night mode
        int theme = 1;
        PrefsUtils prefUtil = new PrefsUtils(activity);
        // Example: a stored theme of 3 with night bits of 32 gives theme 2 and "Dark". A stored 1
        // never reads the configuration.
        if (prefUtil.getAppTheme() != 1) {
            if (prefUtil.getAppTheme() == 2) {
                theme = 2;
            } else {
                // Any masked value other than 16 or 32 leaves theme at 1, so it falls back to
                // Light.
                int currentNightMode = activity.getResources().getConfiguration().uiMode & 48;
                if (currentNightMode == 16) {
                    theme = 1;
                } else if (currentNightMode == 32) {
                    theme = 2;
                }
            }
        }
        String themeName;
        if (theme == 2) {
            themeName = "Dark";
        } else {
            themeName = "Light";
        }
        ApiService service = ApiService.Companion.instance();
        PrefsUtils prefsUtils = this.prefsUtils;
        String userToken = prefsUtils != null ? prefsUtils.getUserToken() : null;
        // Base64 SHA-1 of the app's signing certificate
        String appSignature;
        try {
            // An empty signatures array or a failed lookup throws inside the try and leaves the
            // signature empty; the request is still sent.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // A 20-byte SHA-1 digest encodes to 28 Base64 characters. DEFAULT also appends a line
            // break, which trim removes.
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            appSignature = "";
        }
        Intrinsics.checkNotNull(utmSource);
        Intrinsics.checkNotNull(utmMedium);
        Intrinsics.checkNotNull(refCode);
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intrinsics.checkNotNull(appReferralUrl);
        Intrinsics.checkNotNull(notificationTrack);
        Call<ResponseModel> callApi = service.getAppVersion(userToken, appSignature, "android", "4.01", appVersion, manufacturer, model, osVersion, utmSource, utmMedium, refCode, deviceId, "android", appReferralUrl, notificationTrack, utmCampaign, themeName);
        new ApiRequester().request(activity, callApi, new ApiCallback() {
            @Override
            public void inProgress(boolean inProgress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // No value is published on error, so observers
                // simply receive nothing.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // Rebuilds the whole request from the same arguments, so the theme, token,
                // signature and device id are read again. The field is already set, so the result
                // lands in the LiveData the first call returned.
                LaunchScreenViewModel.this.getAppVersion(activity, appVersion, manufacturer, model, osVersion, utmSource, utmMedium, refCode, appReferralUrl, notificationTrack, utmCampaign);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "LaunchScreenViewModel", "className", "AppVersionRes", "tag", "log");
                // Read through the getter when the response arrives, so a LiveData swapped in by
                // setLaunchScreenData receives the value, and a cleared field drops it.
                MutableLiveData<JsonObject> launchScreenData = LaunchScreenViewModel.this.getLaunchScreenData();
                if (launchScreenData != null) {
                    launchScreenData.setValue(apiResponse);
                }
            }
        });
        MutableLiveData<JsonObject> launchScreenData = this.launchScreenData;
        Intrinsics.checkNotNull(launchScreenData);
        return launchScreenData;
    }

    @Nullable
    public final MutableLiveData<JsonObject> getLaunchScreenData() {
        return this.launchScreenData;
    }

    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return this.prefsUtils;
    }

    public final void setLaunchScreenData(@Nullable MutableLiveData<JsonObject> launchScreenData) {
        this.launchScreenData = launchScreenData;
    }

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }
}

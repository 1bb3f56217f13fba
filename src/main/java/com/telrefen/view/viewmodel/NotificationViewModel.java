/*
 * Fetches a user's notifications and reports notification tracking events to a remote API through
 * ApiService and ApiRequester. Each request method builds a new PrefsUtils for the shared field
 * from the given Activity, reads the stored user token, and computes a signing-certificate
 * fingerprint to send with the call. getNotification returns a MediatorLiveData that the
 * ApiCallback fills in later. notificationTrack posts a JSON body, then only logs the response or
 * shows a toast on error. A retry of getNotification starts a fresh request whose LiveData feeds
 * the one already returned.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

public final class NotificationViewModel extends ViewModel {

    /**
     * Each request method replaces this with a new PrefsUtils, so a value given through
     * setPrefsUtils lasts only until the next call.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    public final void setPrefsUtils(@Nullable PrefsUtils prefsUtils) {
        this.prefsUtils = prefsUtils;
    }


    @Nullable
    public final PrefsUtils getPrefsUtils() {
        return prefsUtils;
    }

    @NotNull
    public final LiveData<JsonObject> getNotification(@NotNull Activity activity) {
        this.prefsUtils = new PrefsUtils(activity);
        // This is returned empty right away and gets its value only when one of the callbacks
        // below runs.
        MediatorLiveData<JsonObject> notificationData = new MediatorLiveData<>();

        ApiService apiService = ApiService.Companion.getInstance();

        PrefsUtils prefsUtils  = this.prefsUtils ;
        String userToken;
        if (prefsUtils != null) {
            userToken = prefsUtils.getUserToken();
        } else {
            userToken = null;
        }

        // Throws a NullPointerException when no token is stored, so in that case the request is
        // never built or sent.
        Intrinsics.checkNotNull(userToken);

        // Base64 of the SHA-1 digest of the app's signing certificate
        String signature;
        // Any failure here is caught, including a package that reports no signatures, and leaves
        // the signature empty so the request still goes out.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            signature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }

        Call<ResponseModel> apiCalling = apiService.getNotification(userToken, signature, "android", "4.01");
        ApiRequester apiRequester = new ApiRequester();

        apiRequester.callApi(activity, apiCalling, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                String className = NotificationViewModel.class.getSimpleName();
                String tag = "NotificationRes";
                BundleFactory.logResponse(response, className, "className", tag, "tag", "log");
                notificationData.setValue(response);
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                // On error, observers get null, just as they would for a null success response, so
                // a null value alone does not show which case happened.
                notificationData.setValue(null);
            }

            // Each retry creates another PrefsUtils and adds one more nested MediatorLiveData
            // level behind the one the caller holds.
            @Override
            public void onRetry() {
                // A retry runs a new request with its own LiveData, whose values are passed on
                // to the LiveData already returned to the caller.
                notificationData.addSource(NotificationViewModel.this.getNotification(activity), notificationData::setValue);
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return notificationData;
    }

    @Nullable
    public final LiveData<JsonObject> notificationTrack(@NotNull Activity activity, @Nullable String ntf_type) {
        this.prefsUtils = new PrefsUtils(activity);
        ArrayMap jsonParams = new ArrayMap();
        // The field was assigned on the line above, so this dereference cannot meet null.
        jsonParams.put("business_id", this.prefsUtils.getBusinessId());
        jsonParams.put("ntf_type", ntf_type);

        ApiService apiService = ApiService.Companion.getInstance();

        PrefsUtils prefsUtils  = this.prefsUtils ;
        String userToken;
        if (prefsUtils != null) {
            userToken = prefsUtils.getUserToken();
        } else {
            userToken = null;
        }

        Intrinsics.checkNotNull(userToken);

        // Base64 of the SHA-1 digest of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            signature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }

        // JSON request body; falls back to UTF-8 when the media type names no charset
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(jsonParams).toString();
        Charset charset = StandardCharsets.UTF_8;
        // The media type literal above names charset=utf-8, so charset(null) returns UTF-8. The
        // else branch then runs, and mediaType stays as it was created.
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // The body content is the whole byte array, from offset 0 through bytes.length.
        RequestBody requestBody = RequestBody.create(bytes, mediaType, 0, bytes.length);

        // This sends the same token, signature and constant strings as getNotification, plus the
        // JSON body built from business_id and ntf_type as given.
        Call<ResponseModel> apiCalling = apiService.trackNotification(
                userToken,
                signature,
                "android",
                "4.01",
                requestBody);

        ApiRequester apiRequester = new ApiRequester();
        // On success the response is only logged, and on error a toast is shown; the retry and
        // progress hooks do nothing for this request.
        apiRequester.callApi(activity, apiCalling, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                String className = NotificationViewModel.class.getSimpleName();
                String tag = "Res";
                BundleFactory.logResponse(response, className, "className", tag, "tag", "log");
            }

            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void inProgress(boolean inProgress) {
            }
        });
        return null;
    }
}

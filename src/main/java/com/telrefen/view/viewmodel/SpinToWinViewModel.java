/*
 * Requests spin-to-win data for the current user and returns it as LiveData. getSpinToWinData
 * stores a new PrefsUtils in the field and reads the user token from it. It hashes the app's
 * signing certificate, encodes status and notificationTrack as a JSON body, and runs the Retrofit
 * call through ApiRequester. The anonymous ApiCallback writes a successful response into the
 * returned LiveData and shows errors as a toast. On retry it calls getSpinToWinData again and
 * forwards that call's first value.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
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

public final class SpinToWinViewModel extends ViewModel {
    /**
     * Replaced with a new PrefsUtils on every getSpinToWinData call, so a value set through the
     * setter lasts only until the next request.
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
    public final LiveData<JsonObject> getSpinToWinData(@NotNull final Activity activity, @NotNull final String status, @Nullable final String notificationTrack) {
        final MutableLiveData<JsonObject> result = BundleFactory.checkTwoNewLiveData(activity, "activity", status, "status");
        this.prefsUtils = new PrefsUtils(activity);
        ArrayMap jsonParams = BundleFactory.paramsOf("status", status, "notification_track", notificationTrack);
        ApiService instance = ApiService.Companion.getInstance();
        // The field was assigned two lines above, so this check takes the getUserToken branch.
        String userToken = this.prefsUtils != null ? this.prefsUtils.getUserToken() : null;
        // Base64 SHA-1 of the app's signing certificate
        String hashKey;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures; only
            // the first signature's bytes are hashed.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(digest.digest(), 0);
            // Base64 flag 0 is DEFAULT, which ends the output with a newline, and trim strips it
            // so the value sent to the API has no trailing line break.
            hashKey = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing package or an empty signatures array, leaves an empty
            // hash, and the request is still sent.
            hashKey = "";
        }
        // JSON request body; adds a UTF-8 charset when the media type has none
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        // The type string above already names utf-8, so mediaCharset is UTF-8 and the else branch
        // keeps it for encoding. The suffix branch runs only when the type has no charset
        // parameter.
        if (mediaCharset == null) {
            mediaType = BundleFactory.parseWithSuffix(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // Offset 0 and a count equal to the array length always fit inside the array, so this
        // range check passes before the bytes are wrapped in the request body.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        Call<ResponseModel> call = instance.spinToWin(userToken, hashKey, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // The error is shown only as a short toast; result keeps whatever value it already
                // had.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry() {
                // A retry starts a new request with its own LiveData; its first value is passed on
                // to this call's result.
                final LiveData<JsonObject> retried = SpinToWinViewModel.this.getSpinToWinData(activity, status, notificationTrack);
                retried.observeForever(new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject value) {
                        // Removing the observer before forwarding means only the first value of
                        // the retried LiveData is copied into result. It also means this
                        // forever-observer does not stay registered after that value.
                        retried.removeObserver(this);
                        result.setValue(value);
                    }
                });
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "SpinToWinViewModel", "className", "SpinToWinData", "tag", "log");
                result.setValue(response);
            }

            @Override
            public void inProgress(boolean loading) {
            }
        });
        return result;
    }
}

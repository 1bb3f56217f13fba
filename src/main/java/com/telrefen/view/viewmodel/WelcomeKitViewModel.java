/*
 * Fetches the welcome kit and reports the kit images the user saved, with each call returning a
 * new LiveData that its own request fills exactly once. Both methods read the user token and
 * business id from PrefsUtils, sign the request with signToken, and hand the Retrofit call to
 * ApiRequester. The shared Callback either posts the JSON reply or shows the error as a toast and
 * posts null. Its onRetry sends a clone of the same call with the same callback, so a retried
 * request still fills the LiveData that was first returned.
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

import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import java.security.MessageDigest;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The welcome kit shown after a business is set up: its texts, content images and frames, and the
 * report of the images the user saved from it. A failed request shows its message and posts null,
 * so the screen leaves its progress state.
 */
public final class WelcomeKitViewModel extends ViewModel {

    /** The kit for the current business (WelcomeKitDataModel). */
    @NotNull
    public final LiveData<JsonObject> getWelcomeKitData(@NotNull final Activity activity) {
        // A new LiveData for every call, so an observer sees only the reply to its own request;
        // nothing is posted until that request succeeds or fails.
        MutableLiveData<JsonObject> kitData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        Call<ResponseModel> call = ApiService.Companion.getInstance().getWelcomeKitData(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", prefsUtils.getBusinessId());
        new ApiRequester().request(activity, call, new Callback(activity, kitData) {
            @Override
            public void onRetry() {
                // A Retrofit call can run only once, so a retry sends a clone. Passing this keeps
                // the same LiveData, and a further failure can retry again.
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return kitData;
    }

    /** Reports the saved images: imageData is a JSON array of {image_id, type, frame_id, cat_id}. */
    @NotNull
    public final LiveData<JsonObject> downloadWelcomeImage(@NotNull final Activity activity, @NotNull final String imageData) {
        MutableLiveData<JsonObject> downloadData = new MutableLiveData<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("business_id", prefsUtils.getBusinessId());
        jsonParams.put("image_data", imageData);
        // The map becomes one JSON object whose values are strings, so image_data travels as a
        // string holding the array text, not as a nested array.
        RequestBody body = RequestBody.Companion.create(new JSONObject(jsonParams).toString(), MediaType.Companion.parse("application/json; charset=utf-8"));
        Call<ResponseModel> call = ApiService.Companion.getInstance().downloadWelcomeImage(prefsUtils.getUserToken(), signToken(activity),
                "android", "4.01", body);
        new ApiRequester().request(activity, call, new Callback(activity, downloadData) {
            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }
        });
        return downloadData;
    }

    /** Posts the reply's data, or null after showing why the request failed. */
    private abstract static class Callback implements ApiCallback {
        private final Activity activity;
        private final MutableLiveData<JsonObject> data;

        Callback(Activity activity, MutableLiveData<JsonObject> data) {
            this.activity = activity;
            this.data = data;
        }

        /**
         * Progress is not passed on; the screen learns the request has ended only when a value,
         * possibly null, is posted.
         */
        @Override
        public void inProgress(boolean inProgress) {
        }

        @Override
        public void onError(@NotNull String error) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            // Posting null lets an observer tell a failure apart from a reply. setValue must run
            // on the main thread, where these callbacks are expected to arrive.
            data.setValue(null);
        }

        @Override
        public void onSuccess(@Nullable JsonObject response) {
            data.setValue(response);
        }
    }

    /** Base64 SHA-1 of the app's signing certificate, "" when it cannot be read. */
    private static String signToken(Activity activity) {
        try {
            // Only the first signing certificate is hashed, so an app with several signers still
            // yields a single token.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // The encoder's output can end in a line break, which trim removes. A 20-byte SHA-1
            // digest encodes to 28 Base64 characters.
            return StringsKt.trim((CharSequence) Base64.encodeToString(md.digest(), 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unknown package or a missing signature, sends an empty token
            // instead of stopping the request.
            return "";
        }
    }
}

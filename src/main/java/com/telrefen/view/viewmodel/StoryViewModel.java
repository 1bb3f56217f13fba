/*
 * Sends three story requests, each returning LiveData: recording a story view, fetching a page of
 * reels, and fetching stories. Every method gets the user token and hashes the app's signing
 * certificate. It passes both, with the literal platform and version strings, to an ApiService
 * call run through ApiRequester. addStoryViewCount sends a JSON body holding story_id. getReels
 * and getStories pass their values, plus the business id from PrefsUtils, as separate call
 * arguments. On retry those two reissue the same call with the same callback, so the original
 * LiveData receives the outcome.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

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

public final class StoryViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> addStoryViewCount(@NotNull Activity activity, @NotNull String storyId) {
        String str;
        MutableLiveData<JsonObject> result = BundleFactory.checkTwoNewLiveData(activity, "activity", storyId, "storyId");
        ArrayMap jsonParam = new ArrayMap<>();
        jsonParam.put("story_id", storyId);
        ApiService instance = ApiService.Companion.getInstance();
        // This class has no fields, so each method fetches the token from the activity when it
        // runs.
        String userToken = BundleFactory.userTokenOf(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        try {
            // Flag 64 is GET_SIGNATURES; the first signature is SHA-1 hashed and Base64 encoded,
            // and trim removes the newline that Base64 flag 0 (DEFAULT) appends.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance2.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the hash becomes an empty string, and the view-count call is still
            // made.
            str = "";
        }
        // JSON request body; adds a UTF-8 charset when the media type has none
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParam, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        // The type string above names utf-8, so charset(null) returns UTF-8 and the else branch
        // encodes the body with it.
        if (mediaCharset == null) {
            mediaType = BundleFactory.parseWithSuffix(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);
        Call<ResponseModel> addStoryView = instance.addStoryView(userToken, str, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));
        new ApiRequester().request(activity, addStoryView, new ApiCallback() {
            @Override
            public void inProgress(boolean loading) {
            }

            @Override
            public void onError(@NotNull String error) {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
            }
        });
        return result;
    }

    @NotNull
    public final LiveData<JsonObject> getReels(@NotNull final Activity activity, @NotNull final String notificationTrack, @NotNull final String pageNo, @NotNull final String catId, @NotNull final String catType) {
        String str;
        // Unlike the other two methods, this result is a plain new MutableLiveData.
        final MutableLiveData<JsonObject> result = new MutableLiveData<>();
        ApiService instance = ApiService.Companion.getInstance();
        String userToken = BundleFactory.userTokenOf(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance2.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        // str is assigned in both the try and the catch, so it is not effectively final and cannot
        // be captured by the anonymous callback; this final copy is what onRetry uses.
        final String signature = str;
        // The business id is read from a new PrefsUtils at call time. pageNo, notificationTrack,
        // catId and catType are passed as given, with no checks for empty values.
        new ApiRequester().request(activity, instance.getReels(userToken, str, "android", "4.01", new PrefsUtils(activity).getBusinessId(), pageNo, notificationTrack, catId, catType), new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // A failure posts null, so observers have to treat a null value as the failure
                // signal.
                result.setValue(null);
            }

            // Each retry goes through these same onError, onRetry and onSuccess handlers. The
            // business id is read again from a new PrefsUtils on each attempt.
            @Override
            public void onRetry() {
                // Retry sends the same request again with this callback, so the outcome is posted
                // to this call's result.
                new ApiRequester().request(activity, instance.getReels(userToken, signature, "android", "4.01", new PrefsUtils(activity).getBusinessId(), pageNo, notificationTrack, catId, catType), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                // Logged under the ReelsList tag before publishing; a null response is published
                // as null as well.
                BundleFactory.logResponse(response, "StoryViewModel", "className", "ReelsList", "tag", "log");
                result.setValue(response);
            }

            @Override
            public void inProgress(boolean loading) {
            }
        });
        return result;
    }

    @NotNull
    public final LiveData<JsonObject> getStories(@NotNull final Activity activity, @NotNull final String notificationTrack) {
        String str;
        final MutableLiveData<JsonObject> result = BundleFactory.checkTwoNewLiveData(activity, "activity", notificationTrack, "notificationTrack");
        ApiService instance = ApiService.Companion.getInstance();
        String userToken = BundleFactory.userTokenOf(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(instance2.digest(), 0);
            str = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        // As in getReels, this final copy of the hash is the one the retry callback captures.
        final String signature = str;
        new ApiRequester().request(activity, instance.getStories(userToken, str, "android", "4.01", new PrefsUtils(activity).getBusinessId(), notificationTrack), new ApiCallback() {
            // Failure publishes null, as in getReels, while success publishes the response as
            // received.
            @Override
            public void onError(@NotNull String error) {
                if (result != null) {
                    result.setValue(null);
                }
            }

            @Override
            public void onRetry() {
                // Retry sends the same request again with this callback, so this call's result
                // updates from the retried response.
                new ApiRequester().request(activity, instance.getStories(userToken, signature, "android", "4.01", new PrefsUtils(activity).getBusinessId(), notificationTrack), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                if (result != null) {
                    result.setValue(response);
                }
            }

            @Override
            public void inProgress(boolean loading) {
            }
        });
        return result;
    }
}

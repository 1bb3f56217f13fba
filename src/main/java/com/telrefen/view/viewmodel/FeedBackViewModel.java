/*
 * Sends a feedback title and message to the server and returns a LiveData that a
 * FeedBackViewModel$sendFeedBack$1 callback later fills with the reply. sendFeedBack builds a JSON
 * body from the two strings and attaches the device id and a hash of the app's signing certificate
 * as call arguments. It then hands the Retrofit call and the callback to a new ApiRequester. The
 * callback keeps the title and message so that its retry can call sendFeedBack again.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.view.model.ResponseModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

public final class FeedBackViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> sendFeedBack(@NotNull Activity activity, @NotNull String title, @NotNull String message) {
        // The LiveData returned here is the one every outcome of this request is written to and
        // the one this method returns.
        MutableLiveData<JsonObject> sendFeedBackData = BundleFactory.requireAllNonEmpty(activity, "activity", title, "title", message, "message");
        ArrayMap<String, String> params = BundleFactory.mapOf("title", title, "description", message);
        ApiService instance = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        String appSignature;
        // Base64 SHA-1 of the app's signing certificate
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures, and
            // only the first certificate is hashed.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance2 = MessageDigest.getInstance("SHA-1");
            instance2.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance2.digest(), 0);
            // Base64 flag 0 is DEFAULT, which ends the output with a newline. Trimming removes it,
            // so the 20-byte SHA-1 digest becomes a 28-character string.
            appSignature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, such as an unknown package or an empty signatures array, leaves
            // the signature empty, and the request is still sent.
            appSignature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(params, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        // Encode with the media type's charset, or with UTF-8 after adding it to the media type
        Charset charset = Charsets.UTF_8;
        // The fixed media-type string names utf-8, so charset() returns it and the else branch
        // runs. The if branch only matters when no charset was parsed.
        Charset resolvedCharset = mediaType.charset(null);
        if (resolvedCharset == null) {
            mediaType = BundleFactory.parseMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = resolvedCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // The length counts bytes, not characters: a message containing one "é" adds two bytes in
        // UTF-8. The body spans from offset 0 to that byte count.
        int length = bytes.length;
        // "android" and "4.01" are passed as fixed literals next to the computed device id and
        // signature.
        Call<ResponseModel> call = instance.postFeedBack(deviceId, appSignature, "android", "4.01", RequestBody.create(bytes, mediaType, 0, length));
        // The LiveData is returned at once and has no value until the callback's onSuccess or
        // onError sets one.
        new ApiRequester().request(activity, call, new FeedBackViewModel$sendFeedBack$1(sendFeedBackData, activity, this, title, message));
        return sendFeedBackData;
    }
}

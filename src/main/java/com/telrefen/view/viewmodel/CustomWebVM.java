/*
 * Sends the data of a DownloadWebCustomResponse to the server and returns a LiveData for the
 * reply. downloadCustomMedia copies that object's fields and the stored business id into a JSON
 * body. It sends the device id and a Base64 SHA-1 digest of the app's signing certificate with the
 * request. It then hands the Retrofit Call to ApiRequester with a
 * CustomWebVM$downloadCustomMedia$1 callback that fills the LiveData.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.DownloadWebCustomResponse;
import com.telrefen.view.model.ResponseModel;
import com.google.gson.Gson;

import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;

public final class CustomWebVM extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> downloadCustomMedia(@NotNull Activity activity, @NotNull DownloadWebCustomResponse downloadWebCustomResponse) {
        // The LiveData sits inside a Ref.ObjectRef shared with the callback, which reads element
        // each time it posts.
        Ref.ObjectRef<MutableLiveData<JsonObject>> objectRef = new Ref.ObjectRef<>();
        objectRef.element = new MutableLiveData<>();
        ArrayMap paramMap = new ArrayMap<>();
        // business_id is read from PrefsUtils at call time; the other values come from the getters
        // of the passed response object.
        paramMap.put("business_id", new PrefsUtils(activity).getBusinessId());
        paramMap.put("category_type", downloadWebCustomResponse.getCategory_type());
        paramMap.put("image_size_id", downloadWebCustomResponse.getImage_size_id());
        // Gson turns the json value into a string first, so json_file goes into the map as a
        // string value.
        paramMap.put("json_file", new Gson().toJson((Object) downloadWebCustomResponse.getJson()));
        paramMap.put("base64_file", downloadWebCustomResponse.getBase64());
        paramMap.put("image_id", downloadWebCustomResponse.getImage_id());
        paramMap.put("category_id", downloadWebCustomResponse.getCategory_id());
        paramMap.put("history_id", downloadWebCustomResponse.getHistory_id());
        ApiService apiService = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(paramMap, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        // The media type already declares charset=utf-8, so charset(null) returns UTF-8 and the
        // else branch is taken.
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.appendToMediaType(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // The body covers the whole byte array, from offset 0 for its full length.
        RequestBody requestBody = RequestBody.Companion.create(bytes, mediaType, 0, length);
        Call<ResponseModel> downloadCustomMedia = apiService.downloadCustomMedia(deviceId, signature, "android", "4.01", requestBody);
        new ApiRequester().request(activity, downloadCustomMedia, new CustomWebVM$downloadCustomMedia$1(objectRef, this, activity, downloadWebCustomResponse));
        // Returns the same LiveData that the callback posts into.
        return (LiveData) objectRef.element;
    }
}

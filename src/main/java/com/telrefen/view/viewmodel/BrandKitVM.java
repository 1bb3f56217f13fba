/*
 * Fetches and changes brand-kit frame data on a remote API for the business id kept in
 * preferences, and hands each result to the caller as LiveData. Every request method follows the
 * same path: gather parameters, hash the app's signing certificate, build a Retrofit Call through
 * ApiService with the package name, that hash and two fixed values in front, then pass the Call to
 * ApiRequester with a callback that writes the response into a LiveData. Most methods return a
 * fresh LiveData per call, but the paged custom-frame fetch writes into the shared customFrames
 * field. Failures post null, and retries reissue the request so the result reaches the same
 * LiveData.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrandKitVM extends ViewModel {
    /**
     * Shared holder for paged custom-frame results; the paged fetch writes into whatever instance
     * this field holds when its callback fires, so replacing it through setCustomFrames cuts
     * earlier observers off from later pages.
     */
    @NotNull
    private MutableLiveData<JsonObject> customFrames = new MutableLiveData<>();

    @NotNull
    public final LiveData<JsonObject> deleteFrame(@NotNull Activity activity, @NotNull String frameId, @NotNull String isRestore) {
        // A new LiveData per call, so each delete or restore is observed on its own and never
        // mixes with other requests.
        MutableLiveData<JsonObject> deleteFrameResponse = new MutableLiveData<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("business_id", new PrefsUtils(activity).getBusinessId());
        params.put("frame_id", frameId);
        // isRestore goes into the body exactly as the caller passes it, as a string, with no
        // parsing or checking here.
        params.put("is_restore", isRestore);
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a newline, so the value is trimmed before it is
            // sent as a request argument; a 20-byte SHA-1 digest gives 28 characters once trimmed.
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, such as the package not being found or the digest algorithm being
            // unavailable, is only printed, and the request still goes out with no hash value.
            signatureHash = "";
        }
        // JSON request body; falls back to UTF-8 when the media type names no charset
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String content = new JSONObject(params).toString();
        Charset charset = Charsets.UTF_8;
        Charset contentTypeCharset = mediaType.charset(null);
        // Here the media type already names utf-8, so charset() returns it and the else branch
        // keeps UTF-8; the parse branch is taken only for a type string written without a charset.
        if (contentTypeCharset == null) {
            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        } else {
            charset = contentTypeCharset;
        }
        byte[] bytes = content.getBytes(charset);
        // Offset 0 and length bytes.length make the body the whole encoded JSON string, with the
        // same charset that was used to encode it.
        RequestBody body = RequestBody.create(bytes, mediaType, 0, bytes.length);
        Call<ResponseModel> deleteFrame = apiService.deleteFrame(packageName, signatureHash, "android", "4.01", body);
        // The call runs inside ApiRequester, and this method returns at once; the LiveData stays
        // unset until one of the callbacks below posts to it.
        new ApiRequester().request(activity, deleteFrame, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Failure posts null, and since onSuccess may also post a null response, observers
                // cannot tell the two cases apart by value alone.
                deleteFrameResponse.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retries by reissuing a copy of the same request, so the result reaches the same
                // LiveData.
                new ApiRequester().request(activity, deleteFrame.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                deleteFrameResponse.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        return deleteFrameResponse;
    }

    @NotNull
    public final LiveData<JsonObject> getBrandKit(@NotNull Activity activity) {
        MutableLiveData<JsonObject> brandKitData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signatureHash = "";
        }
        String businessId = new PrefsUtils(activity).getBusinessId();
        // Kotlin's checkNotNull throws NullPointerException when no business id is stored, so the
        // request is never built or sent in that case.
        Intrinsics.checkNotNull(businessId);
        Call<ResponseModel> brandKit = apiService.getBrandKit(packageName, signatureHash, "android", "4.01", businessId);
        new ApiRequester().request(activity, brandKit, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                brandKitData.setValue(null);
            }

            @Override
            public void onRetry() {
                // clone() is needed because a Retrofit Call can be executed only once; the same
                // callback object is passed again, so later retries follow this same path.
                new ApiRequester().request(activity, brandKit.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                brandKitData.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        return brandKitData;
    }

    @NotNull
    public final LiveData<JsonObject> getBusinessData(@NotNull Activity activity) {
        MutableLiveData<JsonObject> brandKitData = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signatureHash = "";
        }
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        Call<ResponseModel> businessData = apiService.getBusinessData(packageName, signatureHash, "android", "4.01", businessId);
        new ApiRequester().request(activity, businessData, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                brandKitData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retries a copy of the business-data Call and reuses this callback, so a retried
                // result still lands in the LiveData this method returned.
                new ApiRequester().request(activity, businessData.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                // Logs the raw response, which may be null, before posting it.
                Log.d("BrandsKit", "FrameElementData: " + apiResponse);
                brandKitData.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        return brandKitData;
    }

    @NotNull
    public final MutableLiveData<JsonObject> getCustomFrames() {
        // Returns the field itself, mutable, so callers can both observe it and post to it.
        return this.customFrames;
    }

    public final void setCustomFrames(@NotNull MutableLiveData<JsonObject> customFrames) {
        // Observers of the old instance get no further results, since later paged fetches write to
        // the new instance.
        this.customFrames = customFrames;
    }

    @NotNull
    public final LiveData<JsonObject> getTrashFrames(@NotNull Activity activity) {
        MutableLiveData<JsonObject> trashFrames = new MutableLiveData<>();
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signatureHash = "";
        }
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        Call<ResponseModel> trashFramesData = apiService.getTrashFrames(packageName, signatureHash, "android", "4.01", businessId);
        new ApiRequester().request(activity, trashFramesData, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                trashFrames.setValue(null);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, trashFramesData.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                trashFrames.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        return trashFrames;
    }

    @NotNull
    public final LiveData<JsonObject> getCustomFrames(@NotNull Activity activity, @NotNull String pageNo) {
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signatureHash = "";
        }
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        // pageNo is passed to the API as the caller gave it, as a string.
        Call<ResponseModel> customFrames2 = apiService.getCustomFrames(packageName, signatureHash, "android", "4.01", businessId, pageNo);
        new ApiRequester().request(activity, customFrames2, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Posting null here replaces any page shown so far, so observers see the failure
                // in place of the last good result.
                BrandKitVM.this.getCustomFrames().setValue(null);
            }

            @Override
            public void onRetry() {
                // Unlike the other retries, this calls the whole method again: it recomputes the
                // hash, builds a new Call and a new callback, and drops the return value, because
                // the result lands in the shared field anyway.
                BrandKitVM.this.getCustomFrames(activity, pageNo);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BrandKitVM.this.getCustomFrames().setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        // Two overlapping page requests both write to this field, so observers see the responses
        // in the order they arrive, not in page order.
        return this.customFrames;
    }

    @NotNull
    public final LiveData<JsonObject> saveCustomFrame(@NotNull Activity activity, @NotNull String frameId, @NotNull String jsonString, @Nullable File frameImage) {
        // A new LiveData per save, separate from the shared customFrames field.
        MutableLiveData<JsonObject> saveFrameResponse = new MutableLiveData<>();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM type gives multipart/form-data, with the parts in the order they are added:
        // business_id, frame_id, json_string and, when present, frame_image.
        builder.setType(MultipartBody.FORM);
        String businessId = new PrefsUtils(activity).getBusinessId();
        Intrinsics.checkNotNull(businessId);
        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("frame_id", frameId);
        builder.addFormDataPart("json_string", jsonString);
        if (frameImage != null) {
            String name = frameImage.getName();
            builder.addFormDataPart("frame_image", name, RequestBody.create(frameImage, MediaType.parse("image/*")));
        }
        MultipartBody data = builder.build();
        ApiService apiService = ApiService.Companion.getApiService();
        String packageName = activity.getPackageName();
        String signatureHash;
        try {
            // Base64 SHA-1 of the app's signing certificate
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodeToString = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            signatureHash = StringsKt.trim(encodeToString).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signatureHash = "";
        }
        // The multipart body is fixed when this Call is created, so a retry through clone() sends
        // the same parts and reads the same file again.
        Call<ResponseModel> saveFrame = apiService.saveCustomFrame(packageName, signatureHash, "android", "4.01", data);
        new ApiRequester().request(activity, saveFrame, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                saveFrameResponse.setValue(null);
            }

            @Override
            public void onRetry() {
                // Reissues a copy of the save with the same callback, so the retried result
                // reaches the LiveData returned below.
                new ApiRequester().request(activity, saveFrame.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                saveFrameResponse.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean status) {
            }
        });
        // Observers get the server's JSON on success or null on failure; the saved frame does not
        // reach customFrames unless that list is fetched again.
        return saveFrameResponse;
    }
}

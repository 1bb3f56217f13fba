/*
 * Fetches video categories and paged video templates for the stored business and exposes them as
 * LiveData. getCategories returns a LiveData for each call, filled by
 * CustomVideoVM$getCategories$1. getVideoTemplates instead writes into the shared
 * videoTemplateResponse field, which is replaced only when page "1" is requested, so later pages
 * of one browse post into the same LiveData. Both requests send the device id, a Base64 SHA-1
 * digest of the signing certificate and the business id from PrefsUtils.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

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

import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomVideoVM extends ViewModel {
    @NotNull
    private MutableLiveData<JsonObject> videoTemplateResponse = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<JsonObject> getVideoTemplateResponse() {
        // Returns whichever instance is current; after a new page "1" request, an instance fetched
        // earlier no longer receives results.
        return this.videoTemplateResponse;
    }

    /**
     * Callbacks keep the LiveData that was current when their request was made, so replacing it
     * does not redirect results from requests still in flight.
     */
    public final void setVideoTemplateResponse(@NotNull MutableLiveData<JsonObject> videoTemplateResponse) {
        this.videoTemplateResponse = videoTemplateResponse;
    }

    @NotNull
    public final LiveData<JsonObject> getCategories(@NotNull Activity activity) {
        MutableLiveData createResponseData = BundleFactory.createResponseData(activity, "activity");
        ApiService apiService = ApiService.Companion.getInstance();
        String deviceId = BundleFactory.getDeviceId(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String signature;
        try {
            // If no signature is present, signatures[0] throws; the catch then sends an empty
            // string.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(instance.digest(), 0);
            signature = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            signature = "";
        }
        // The business id is passed as read from PrefsUtils, with no null check here, unlike
        // CommonViewModel.
        Call<ResponseModel> categories = apiService.getCategories(deviceId, signature, "android", "4.01", new PrefsUtils(activity).getBusinessId());
        new ApiRequester().request(activity, categories, new CustomVideoVM$getCategories$1(createResponseData, this, activity));
        return createResponseData;
    }

    @NotNull
    public final LiveData<JsonObject> getVideoTemplates(@NotNull Activity activity, @NotNull String categoryId, @NotNull String pageNo, @NotNull String searchQuery, @NotNull String notificationTrack) {
        // The first page starts a fresh result stream
        if (Intrinsics.areEqual(pageNo, "1")) {
            this.videoTemplateResponse = new MutableLiveData<>();
        }
        // A snapshot of the field for the anonymous callback below; the callback can only capture
        // an effectively final local.
        final MutableLiveData<JsonObject> templateResponse = this.videoTemplateResponse;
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
        Call<ResponseModel> videoTemplates = apiService.getVideoTemplates(deviceId, signature, "android", "4.01", new PrefsUtils(activity).getBusinessId(), categoryId, pageNo, searchQuery, notificationTrack);
        new ApiRequester().request(activity, videoTemplates, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // Null marks a failed page. It goes to the LiveData this request was made for.
                templateResponse.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retrying re-issues the same call, so results still go to the LiveData already
                // returned to the caller.
                new ApiRequester().request(activity, videoTemplates.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject apiResponse) {
                BundleFactory.logResponse(apiResponse, "VideoTemplate", "className", "VideoTemplate", "tag", "log");
                // LiveData.setValue must be called on the main thread, and every callback here
                // posts with it.
                templateResponse.setValue(apiResponse);
            }

            @Override
            public void inProgress(boolean progress) {
            }
        });
        // Returns the LiveData this request delivers to. Callers must observe this instance.
        return templateResponse;
    }
}

/*
 * Loads the insights data for one business. The request carries the user token, a Base64 SHA-1
 * hash of the app's signing certificate, fixed platform and version literals, the business id and
 * notificationTrack. The method returns a LiveData straight away and passes the Retrofit Call to
 * ApiRequester. The callback later fills that LiveData with the JsonObject response, or with null
 * on error.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;

import androidx.lifecycle.LiveData;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.view.model.ResponseModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.text.StringsKt;

import java.security.MessageDigest;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;

public final class BusinessInsightsViewModel extends ViewModel {

    @NotNull
    public final LiveData<JsonObject> getBusinessInsightsData(
            @NotNull Activity activity, @NotNull String businessId, @NotNull String notificationTrack) {
        // The helper is given each argument next to its name and supplies the LiveData that is
        // returned and that the callback writes to.
        MutableLiveData<JsonObject> businessInsightsData = BundleFactory.newLiveDataCheckingThree(
                activity, "activity", businessId, "businessId", notificationTrack, "notificationTrack");
        ApiService apiService = ApiService.Companion.get();
        String userToken = BundleFactory.getUserToken(activity, activity, "context");
        // Base64 SHA-1 of the app's signing certificate
        String sha1;
        try {
            // 64 is PackageManager.GET_SIGNATURES, which makes the signatures array available.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            // The Base64 DEFAULT output ends with a newline, and trimming removes it before the
            // hash goes into the request.
            sha1 = StringsKt.trim(encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If anything fails while computing the hash, the request is still made with an empty
            // value.
            sha1 = "";
        }
        Call<ResponseModel> call = apiService.getBusinessInsights(
                userToken,
                sha1,
                "android",
                "4.01",
                businessId,
                notificationTrack
        );
        // The callback keeps businessId and notificationTrack so that onRetry can send an
        // identical query.
        new ApiRequester().execute(activity, call,
                new BusinessInsightsViewModel$getBusinessInsightsData$1(businessInsightsData, activity, this,
                        businessId, notificationTrack));
        // The LiveData is returned empty and is filled asynchronously by the callback.
        return businessInsightsData;
    }
}

/*
 * Sends two GST calls through ApiService: a lookup of GST details for a business ID and GST
 * number, and a JSON POST that requests a GST invoice. Both methods build the same headers: a
 * context string read through BundleFactory, a hash of the app's first signing certificate, and
 * two fixed strings. Each call goes to a new ApiRequester along with a callback object that holds
 * the arguments. The method returns its LiveData at once, and the callback fills it later,
 * including after a retry.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.view.model.ResponseModel;

import java.security.MessageDigest;
import java.util.Map;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

public final class GstInvoiceViewModel extends ViewModel {
    @NotNull
    public final LiveData<JsonObject> getGSTData(@NotNull Activity activity, @NotNull String businessId, @NotNull String gstNO) {
        // Created before any network work, so it can be returned at once and filled later by the
        // callback.
        final MutableLiveData<JsonObject> gstData = BundleFactory.createLiveData(activity, "activity", businessId, "businessId", gstNO, "gstNO");
        ApiService api = ApiService.Companion.getInstance();
        String token = BundleFactory.getContextString(activity, activity, "context");
        String appSignature;
        try {
            // Base64 of the SHA-1 digest of the app's signing certificate
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(packageInfo.signatures[0].toByteArray());
            String hashKey = Base64.encodeToString(mDigest.digest(), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a newline. A 20-byte SHA-1 digest encodes to 28
            // characters plus that newline, and trim removes the newline so the header value has
            // no line break.
            appSignature = StringsKt.trim((CharSequence) hashKey).toString();
        }catch (Exception e){
            // A failure to read or hash the certificate does not stop the call; the request is
            // still sent, with an empty signature.
            e.printStackTrace();
            appSignature = "";
        }
        Call<ResponseModel> call = api.getGstDetails(token, appSignature, "android", "4.01", businessId, gstNO);
        // The callback keeps this view model and the arguments, so onRetry can call getGSTData
        // again with the same inputs.
        new ApiRequester().request(activity, call, new GstInvoiceViewModel$getGSTData$1(gstData, activity, this, businessId, gstNO));
        return gstData;
    }

    @NotNull
    public final LiveData<JsonObject> requestGstInvoice(@NotNull Activity activity, @NotNull final String businessId, @Nullable String businessName, @Nullable String gstin, @Nullable String email, @Nullable String address) {
        final MutableLiveData<JsonObject> requestGstInvoiceData = BundleFactory.newLiveData(activity, "activity", businessId, "businessId");
        ArrayMap<String, String> jsonParams = BundleFactory.createParams("business_id", businessId, "business_name", businessName);
        // The nullable form values are added after the first two pairs, and the whole map becomes
        // the JSON body below.
        jsonParams.put("gst_no", gstin);
        jsonParams.put("email", email);
        jsonParams.put("address", address);
        ApiService api = ApiService.Companion.getInstance();
        String token = BundleFactory.readContextString(activity, activity, "context");
        String appSignature;
        try {
            // Base64 of the SHA-1 digest of the app's signing certificate
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(packageInfo.signatures[0].toByteArray());
            String hashKey = Base64.encodeToString(mDigest.digest(), Base64.DEFAULT);
            appSignature = StringsKt.trim((CharSequence) hashKey).toString();
        }catch (Exception e){
            e.printStackTrace();
            appSignature = "";
        }
        RequestBody jsonBody = RequestBody.Companion.create(
                new JSONObject((Map<?, ?>) jsonParams).toString(),
                MediaType.Companion.get("application/json; charset=utf-8")
        );
        // Uses the same headers as getGSTData, but here the form data travels as one JSON body
        // instead of as separate call arguments.
        Call<ResponseModel> call = api.postGstInvoice(token, appSignature, "android", "4.01", jsonBody);
        new ApiRequester().request(activity, call, new GstInvoiceViewModel$requestGstInvoice$1(requestGstInvoiceData, activity, this, businessId, businessName, gstin, email, address));
        return requestGstInvoiceData;
    }
}

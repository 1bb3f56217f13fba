/*
 * Sends six authenticated business-member requests and hands each result back through a LiveData
 * that the request's callback fills. Every method follows the same path: read a stored token,
 * compute a hashkey from the app's signing certificate, build a Retrofit call from
 * ApiService.Companion.create(), and pass it to ApiRequester with an anonymous ApiCallback that
 * writes into the LiveData. The three write calls (add, accept/reject, delete) turn a string map
 * into a UTF-8 JSON body and use getUserToken, while the three list calls pass plain arguments and
 * use getSessionToken. The class has no fields, so no state is shared between calls.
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

import com.telrefen.view.model.ResponseModel;

import com.telrefen.common.BundleFactory;
import com.google.gson.JsonObject;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiRequester;
import com.telrefen.network.ApiService;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

/**
 * Each public method stands alone and can be called again at any time; every call builds its own
 * request and callback, and the LiveData it returns is the one that callback writes to.
 */
public final class BusinessMemberViewModel extends ViewModel {
    /**
     * Posts member_name, member_mobile and assign_business_id as JSON. The returned LiveData
     * receives the response object on success and null on error, after a toast shows the error
     * text.
     */
    @Nullable
    public final LiveData<JsonObject> addBusinessMember(@NotNull final Activity activity, @Nullable final String memberName, @Nullable final String mobile, @Nullable final String assignBusinessId) {
        final MutableLiveData<JsonObject> responseLiveData = BundleFactory.createLiveData(activity, "activity");
        ArrayMap<String, String> jsonParams = BundleFactory.createParams("member_name", memberName, "member_mobile", mobile);
        // The third key goes into the same map after it is built; ArrayMap keeps null values, so a
        // null assignBusinessId is still stored under its key.
        jsonParams.put("assign_business_id", assignBusinessId);
        ApiService request = ApiService.Companion.create();
        // The write calls use the user token, while the list calls further down use
        // getSessionToken.
        String access_token = BundleFactory.getUserToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            // Flag 0 is Base64.DEFAULT, which ends the output with a newline; a SHA-1 digest is 20
            // bytes, giving 28 characters plus that newline, and the trim on the next line removes
            // it before it is sent.
            String encodedSignature = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encodedSignature).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, such as a missing package entry, an empty signatures array or no
            // SHA-1 provider, leaves the hashkey empty and the request is still sent.
            hashkey = "";
        }
        // This media type already names a charset, so charset(null) below returns UTF-8 and the
        // else branch runs; the appendCharset branch only matters if this literal loses its
        // charset.
        MediaType contentType = MediaType.get("application/json; charset=utf-8");
        String jsonValue = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset contentCharset = contentType.charset(null);
        if (contentCharset == null) {
            contentType = BundleFactory.appendCharset(contentType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        // The body length is counted in bytes, not characters: a member name like "José" is 4
        // characters but 5 UTF-8 bytes, which is why create is given bytes.length rather than
        // jsonValue.length().
        byte[] bytes = jsonValue.getBytes(charset);
        RequestBody body = RequestBody.create(bytes, contentType, 0, bytes.length);
        // The platform string "android" and the version string "4.01" are passed as the same
        // constants on every call in this class.
        Call<ResponseModel> call = request.addBusinessMember(access_token, hashkey, "android", "4.01", body);
        // LiveData.setValue may only be called on the main thread, so ApiRequester must deliver
        // these callbacks there.
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "addBusinessMemberData", "className", "addBusinessMemberDataRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                // Retry sends a copy of the same request, so its result reaches the same LiveData.
                // Nothing here limits how many times it can repeat.
                new ApiRequester().request(activity, call.clone(), this);
            }

            // Progress updates are ignored, so callers get no loading state from this ViewModel.
            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // Observers must treat a null value as failure.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                responseLiveData.setValue(null);
            }
        });
        // Callers observe this LiveData; it holds no value until onSuccess or onError sets one.
        return responseLiveData;
    }

    /**
     * Posts member_request_id and assigned_status as JSON, with the same result rules as
     * addBusinessMember: the response on success, a toast and null on error.
     */
    @NotNull
    public final LiveData<JsonObject> acceptRejectMemberRequest(@NotNull final Activity activity, @Nullable final String memberRequestId, @Nullable final String assignedStatus) {
        final MutableLiveData<JsonObject> responseLiveData = BundleFactory.createLiveData(activity, "activity");
        ArrayMap<String, String> jsonParams = BundleFactory.createParams("member_request_id", memberRequestId, "assigned_status", assignedStatus);
        ApiService request = ApiService.Companion.create();
        String access_token = BundleFactory.getUserToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodedSignature = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encodedSignature).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashkey = "";
        }
        MediaType contentType = MediaType.get("application/json; charset=utf-8");
        String jsonValue = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset contentCharset = contentType.charset(null);
        if (contentCharset == null) {
            contentType = BundleFactory.appendCharset(contentType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        byte[] bytes = jsonValue.getBytes(charset);
        RequestBody body = RequestBody.create(bytes, contentType, 0, bytes.length);
        Call<ResponseModel> call = request.acceptOrRejectMember(access_token, hashkey, "android", "4.01", body);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "AcceptRejectMemberRequestData", "className", "AcceptRejectMemberRequestDataRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                // A Retrofit Call can be executed only once, so a retry must run a clone; passing
                // this keeps the same callback and the same LiveData for the retried request.
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // The toast uses the activity passed to this method, so that activity must still
                // be usable when the error arrives.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                responseLiveData.setValue(null);
            }
        });
        return responseLiveData;
    }

    /**
     * Sends businessId as a direct argument with no JSON body. The LiveData is set only in
     * onSuccess; onError does nothing, so a failed request produces no value and no toast.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessMemberPackageList(@NotNull final Activity activity, @NotNull final String businessId) {
        // Created with no initial value, so observers receive nothing until a successful response
        // arrives.
        final MutableLiveData<JsonObject> responseLiveData = new MutableLiveData<>();
        ApiService request = ApiService.Companion.create();
        String access_token = BundleFactory.getSessionToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashkey = "";
        }
        // The local name differs from the service method it calls; it holds the package-list call.
        Call<ResponseModel> getBusinessMemberList = request.getBusinessMemberPackageList(access_token, hashkey, "android", "4.01", businessId);
        new ApiRequester().request(activity, getBusinessMemberList, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "BusinessMemberData", "className", "BusinessMemberPackageDataRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                // The retry clones the package-list call, not the request from
                // getBusinessMemberList.
                new ApiRequester().request(activity, getBusinessMemberList.clone(), this);
            }

            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
            }
        });
        return responseLiveData;
    }

    /**
     * Fetches the member list for businessId with notificationTrack. As with the package list,
     * only success sets a value.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessMemberList(@NotNull final Activity activity, @NotNull final String businessId, @NotNull final String notificationTrack) {
        final MutableLiveData<JsonObject> responseLiveData = new MutableLiveData<>();
        ApiService request = ApiService.Companion.create();
        String access_token = BundleFactory.getSessionToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashkey = "";
        }
        // The two empty strings fill the service parameters between businessId and
        // notificationTrack; this method always sends them empty.
        Call<ResponseModel> getBusinessMemberList = request.getBusinessMemberList(access_token, hashkey, "android", "4.01", businessId, "", "", notificationTrack);
        new ApiRequester().request(activity, getBusinessMemberList, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "BusinessMemberData", "className", "BusinessMemberDataRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, getBusinessMemberList.clone(), this);
            }

            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
            }
        });
        return responseLiveData;
    }

    /**
     * Fetches pending member requests with only notificationTrack and no business id; only a
     * successful response sets the LiveData.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessMemberRequestList(@NotNull final Activity activity, @NotNull final String notificationTrack) {
        final MutableLiveData<JsonObject> responseLiveData = new MutableLiveData<>();
        ApiService request = ApiService.Companion.create();
        String access_token = BundleFactory.getSessionToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encoded).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashkey = "";
        }
        Call<ResponseModel> getBusinessMemberRequestList = request.getBusinessMemberRequestList(access_token, hashkey, "android", "4.01", notificationTrack);
        new ApiRequester().request(activity, getBusinessMemberRequestList, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "BusinessMemberVideModel", "className", "BusinessMemberListRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, getBusinessMemberRequestList.clone(), this);
            }

            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
            }
        });
        return responseLiveData;
    }

    /**
     * Posts a delete for memberId. It returns the response on success, and a toast and null on
     * error.
     */
    @NotNull
    public final LiveData<JsonObject> deleteBusinessMember(@NotNull final Activity activity, @Nullable final String memberId) {
        final MutableLiveData<JsonObject> responseLiveData = BundleFactory.createLiveData(activity, "activity");
        // The map holds a single key, and memberId goes under member_request_id, the same key the
        // accept/reject body uses.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("member_request_id", memberId);
        ApiService request = ApiService.Companion.create();
        String access_token = BundleFactory.getUserToken(activity, activity, "context");
        String hashkey;
        try {
            // Base64 of the SHA-1 digest of the app's first signing certificate (64 = GET_SIGNATURES)
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            String encodedSignature = Base64.encodeToString(md.digest(), 0);
            hashkey = StringsKt.trim((CharSequence) encodedSignature).toString();
        } catch (Exception e) {
            e.printStackTrace();
            hashkey = "";
        }
        MediaType contentType = MediaType.get("application/json; charset=utf-8");
        String jsonValue = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        Charset contentCharset = contentType.charset(null);
        if (contentCharset == null) {
            contentType = BundleFactory.appendCharset(contentType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        byte[] bytes = jsonValue.getBytes(charset);
        RequestBody body = RequestBody.create(bytes, contentType, 0, bytes.length);
        // The body and headers are built the same way as in addBusinessMember; only the service
        // method differs.
        Call<ResponseModel> call = request.deleteBusinessMember(access_token, hashkey, "android", "4.01", body);
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "DeleteBusinessMemberData", "className", "DeleteBusinessMemberDataRes", "tag", "log");
                responseLiveData.setValue(response);
            }

            @Override
            public void onRetry() {
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void inProgress(boolean progress) {
            }

            @Override
            public void onError(@NotNull String error) {
                // Same failure rule as the other write calls: the error text is shown, then null
                // is published so observers stop waiting.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                responseLiveData.setValue(null);
            }
        });
        return responseLiveData;
    }
}

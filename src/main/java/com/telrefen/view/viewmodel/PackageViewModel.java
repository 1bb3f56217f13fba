/*
 * Builds and sends six authenticated package and payment requests, each returning a LiveData that
 * one network callback fills later. Every method takes the same path: a PrefsUtils made from the
 * given activity supplies the user token, the app's signing certificate is hashed into a key hash,
 * parameters go either as a UTF-8 JSON body or as separate call arguments, and ApiRequester runs
 * the Retrofit call against the activity. A success stores the response JSON in the LiveData,
 * while an error shows a toast and stores null. The prefsUtils field is the only shared state, and
 * every call replaces it.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.collection.ArrayMap;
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

import okhttp3.RequestBody;

import okhttp3.MediaType;
import okhttp3.internal.Util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

import retrofit2.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps no request state between calls besides prefsUtils. Each public method starts its own
 * request and hands back its own LiveData, so callers observe the returned object rather than a
 * field.
 */
public final class PackageViewModel extends ViewModel {
    /**
     * Every public method overwrites this with a PrefsUtils for the activity it was given, so it
     * reflects the most recent caller. It stays null until the first request is made.
     */
    @Nullable
    private PrefsUtils prefsUtils;

    /**
     * Sends business_id, key and password as a JSON body to the QR-code pack endpoint. The
     * returned LiveData gets the response JSON, or null on error, and it is still empty when this
     * method returns because the value arrives asynchronously.
     */
    @NotNull
    public final LiveData<JsonObject> activeQRCodePack(@NotNull final Activity activity, @Nullable String business_id, @Nullable String key, @Nullable String password) {
        // The anonymous callback below writes into this object, which is why it is final.
        final MutableLiveData<JsonObject> qrCodePackData = BundleFactory.createLiveData(activity, "activity");
        this.prefsUtils = new PrefsUtils(activity);

        ArrayMap<String, String> jsonParams = BundleFactory.createParams("business_id", business_id, "key", key);
        // put stores a null password as a null value, so the key stays in the map and the body is
        // built from three entries.
        jsonParams.put("password", password);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        // The method reads the field through a local copy. The field was just given a new
        // instance, so the null branch is not taken here.
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }
        // A missing token throws NullPointerException here, before any hashing or network work, so
        // no request is built without a token.
        Objects.requireNonNull(str);

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            // Reads the signing certificates of this app's own package, and only signatures[0] is
            // hashed.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            // Base64.DEFAULT ends its output with a newline, which trim removes so the value
            // passed to the service has no trailing line break. A 20-byte SHA-1 digest encodes to
            // 28 Base64 characters.
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // JSON request body, UTF-8 unless the media type names another charset
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        // The map is turned into the JSON text that becomes the request body.
        String content = BundleFactory.mapToJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        // charset(null) returns the charset named in the media type, or null when there is none.
        // With the type parsed above it yields UTF-8, so the else branch runs and the body is
        // encoded as UTF-8 with the media type left unchanged.
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = BundleFactory.appendMediaTypeParameter(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        // Bytes, not characters, set the length. A body containing one 'é' encodes that character
        // as 2 bytes in UTF-8, so length is one more than content.length().
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // OkHttp's range check throws when offset plus count exceeds the array size. With offset 0
        // and count equal to the array length it always passes.
        Util.checkOffsetAndCount(bytes.length, 0, length);

        // The token, key hash, "android" and the literal "4.01" go as separate arguments ahead of
        // the body. The body is the whole byte array, from offset 0 for length bytes.
        Call<ResponseModel> call = apiService.getActiveQRCodePack(str, keyHash, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));

        // ApiRequester runs the call with the activity and reports through these callbacks.
        // LiveData.setValue must run on the main thread, so these callbacks are expected to arrive
        // there.
        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // The error text from the requester is shown to the user. Null is then stored so
                // observers can tell a failure apart from a response.
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                qrCodePackData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retry calls the method again with the same arguments, so the token, key hash and
                // body are all rebuilt for the new attempt.
                activeQRCodePack(activity, business_id, key, password);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                // Logs the response under its own tag before publishing it to observers.
                BundleFactory.logResponse(response, "PackageListViewModel", "className", "QRCodePackRes", "tag", "log");
                qrCodePackData.setValue(response);
            }

            // Progress signals are ignored, so callers learn that the request has finished only
            // through the LiveData.
            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        return qrCodePackData;
    }

    /**
     * Same flow as activeQRCodePack, with a two-entry body of business_id and pkg_id sent to the
     * trial-pack endpoint.
     */
    @NotNull
    public final LiveData<JsonObject> activeTrialPack(@NotNull final Activity activity, @Nullable String business_id, @Nullable String pkg_id) {
        final MutableLiveData<JsonObject> activeTrialPackData = BundleFactory.createLiveData(activity, "activity");
        this.prefsUtils = new PrefsUtils(activity);

        ArrayMap<String, String> jsonParams = BundleFactory.createParams("business_id", business_id, "pkg_id", pkg_id);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }
        // Throws before the body or call is built if no token is stored.
        Objects.requireNonNull(str);

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // JSON request body, UTF-8 unless the media type names another charset
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = BundleFactory.mapToJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = BundleFactory.appendMediaTypeParameter(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);

        // Same argument order as activeQRCodePack; only the endpoint and the body entries differ.
        Call<ResponseModel> call = apiService.getActiveTrialPack(str, keyHash, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));

        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                activeTrialPackData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retry re-enters the method with the original arguments and repeats every step,
                // including the token read and the certificate hash.
                activeTrialPack(activity, business_id, pkg_id);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "PackageListViewModel", "className", "ActiveTrialPackRes", "tag", "log");
                activeTrialPackData.setValue(response);
            }

            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        return activeTrialPackData;
    }

    /**
     * Builds no JSON body: businessId, offer and notifyTrn go to the service as separate call
     * arguments, after the same token and key-hash values.
     */
    @NotNull
    public final LiveData<JsonObject> getPackageList(@NotNull final Activity activity, @NotNull final String businessId, @Nullable String offer, @Nullable String notifyTrn) {
        final MutableLiveData<JsonObject> packageListData = BundleFactory.createLiveDataCheckingBoth(activity, "activity", businessId, "businessId");
        this.prefsUtils = new PrefsUtils(activity);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }
        Objects.requireNonNull(str);

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // offer and notifyTrn are declared nullable but must be non-null here. Either being null
        // throws NullPointerException after the token and hash work but before the call is
        // created.
        Objects.requireNonNull(offer);
        Objects.requireNonNull(notifyTrn);
        // businessId is passed unchanged. It is declared non-null, so it gets no check at this
        // point.
        Call<ResponseModel> call = apiService.getPackageList(str, keyHash, "android", "4.01", businessId, offer, notifyTrn);

        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                packageListData.setValue(null);
            }

            @Override
            public void onRetry() {
                // A Retrofit Call can be executed only once, so retry runs a clone of the same
                // request with this same callback. The result still reaches packageListData, and
                // the token and hash are not read again.
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "PackageViewModel", "className", "PackageListRes", "tag", "log");
                packageListData.setValue(response);
            }

            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        return packageListData;
    }

    /**
     * Same steps as getPackageList but through the service's getPackageListNew call, logged with
     * the same tag and name as getPackageList.
     */
    @NotNull
    public final LiveData<JsonObject> getPackageListNew(@NotNull final Activity activity, @NotNull final String businessId, @Nullable String offer, @Nullable String notifyTrn) {
        final MutableLiveData<JsonObject> packageListNewData = BundleFactory.createLiveDataCheckingBoth(activity, "activity", businessId, "businessId");
        this.prefsUtils = new PrefsUtils(activity);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }
        Objects.requireNonNull(str);

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        Objects.requireNonNull(offer);
        Objects.requireNonNull(notifyTrn);
        Call<ResponseModel> call = apiService.getPackageListNew(str, keyHash, "android", "4.01", businessId, offer, notifyTrn);

        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                packageListNewData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Cloning is needed because the original call has already been executed. Passing
                // this keeps later results flowing into packageListNewData.
                new ApiRequester().request(activity, call.clone(), this);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "PackageViewModel", "className", "PackageListRes", "tag", "log");
                packageListNewData.setValue(response);
            }

            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        return packageListNewData;
    }

    /**
     * Sends business_id and pkg_id as a JSON body to the Stripe payment-data endpoint, encoded the
     * same way as the pack requests.
     */
    @NotNull
    public final LiveData<JsonObject> getStripePaymentData(@NotNull final Activity activity, @Nullable String business_id, @Nullable String pkg_id) {
        final MutableLiveData<JsonObject> stripePaymentData = BundleFactory.createLiveData(activity, "activity");
        this.prefsUtils = new PrefsUtils(activity);

        ArrayMap<String, String> jsonParams = BundleFactory.createParams("business_id", business_id, "pkg_id", pkg_id);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // JSON request body, UTF-8 unless the media type names another charset
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = BundleFactory.mapToJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = BundleFactory.appendMediaTypeParameter(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);

        Call<ResponseModel> call = apiService.getStripePaymentData(str, keyHash, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));

        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                stripePaymentData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retry runs the method again with the same business_id and pkg_id, rebuilding
                // token, hash and body.
                getStripePaymentData(activity, business_id, pkg_id);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "PackageListViewModel", "className", "GetStripePaymentData", "tag", "log");
                stripePaymentData.setValue(response);
            }

            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        return stripePaymentData;
    }

    /**
     * Sends a Stripe payment id for verification as a JSON body. stripePaymentId is declared
     * non-null and is the only body entry.
     */
    @NotNull
    public final LiveData<JsonObject> verifyStripePayment(@NotNull final Activity activity, @NotNull final String stripePaymentId) {
        final MutableLiveData<JsonObject> verifyStripePaymentData = BundleFactory.createLiveDataCheckingBoth(activity, "activity", stripePaymentId, "stripePaymentId");
        this.prefsUtils = new PrefsUtils(activity);

        // A one-entry map, so the body becomes a JSON object with just stripe_payment_id.
        ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("stripe_payment_id", stripePaymentId);

        ApiService apiService = ApiService.Companion.getInstance();
        String str = null;
        PrefsUtils prefsUtils = this.prefsUtils;
        if (prefsUtils != null) {
            str = prefsUtils.getUserToken();
        }

        // Base64 SHA-1 of the app's signing certificate
        String keyHash;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(packageInfo.signatures[0].toByteArray());
            String encoded = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            keyHash = encoded.trim();
        } catch (Exception e) {
            e.printStackTrace();
            keyHash = "";
        }

        // JSON request body, UTF-8 unless the media type names another charset
        MediaType mediaType = MediaType.Companion.parse("application/json; charset=utf-8");
        String content = BundleFactory.mapToJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset contentCharset = mediaType.charset(null);
        if (contentCharset == null) {
            mediaType = BundleFactory.appendMediaTypeParameter(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = contentCharset;
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);

        // Same leading arguments as the other methods, followed by the one-entry body.
        Call<ResponseModel> call = apiService.verifyStripePayment(str, keyHash, "android", "4.01", RequestBody.Companion.create(bytes, mediaType, 0, length));

        new ApiRequester().request(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                verifyStripePaymentData.setValue(null);
            }

            @Override
            public void onRetry() {
                // Retry rebuilds the whole request from stripePaymentId.
                verifyStripePayment(activity, stripePaymentId);
            }

            @Override
            public void onSuccess(@Nullable JsonObject response) {
                BundleFactory.logResponse(response, "PackageListViewModel", "className", "VerifyStripePayment", "tag", "log");
                verifyStripePaymentData.setValue(response);
            }

            @Override
            public void inProgress(boolean pleaseWait) {
            }
        });
        // Returned at once. It stays unset until the request ends with a response or an error.
        return verifyStripePaymentData;
    }
}

/*
 * Wraps the business e-card endpoints of ApiService as LiveData producers for the screens. Each
 * request method follows the same path: read the business id from PrefsUtils, build a JSON body, a
 * multipart form or plain arguments, compute a hash of the package signing certificate, create a
 * Retrofit Call and pass it to the observer from BundleFactory.getResponseObserver. That
 * observer's callbacks push the JsonObject, or null on error, into LiveData. Most methods return a
 * new LiveData per request and share the single call field, cancelling the previous started call
 * first. The enquiry, product enquiry and feedback methods instead publish into long-lived fields
 * and never touch the call field.
 */
package com.telrefen.view.viewmodel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telrefen.common.BundleFactory;
import com.telrefen.network.ApiCallback;
import com.telrefen.network.ApiService;
import com.google.gson.JsonObject;

import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.ResponseModel;

import androidx.collection.ArrayMap;

import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

// ─────────────────────────────────────────────────────────────────────────────
//  ECARD VIEW MODEL
// ─────────────────────────────────────────────────────────────────────────────

public final class ECardViewModel extends ViewModel {

    /**
     * Shared result stream for getEnquiry. Every page request and its retries publish into this
     * one object, so an observer attached once sees each later page, or null after a failure.
     * After setEnquiryData swaps the object, observers of the old one get nothing more, because
     * the callbacks look the field up when they fire.
     */
    private MutableLiveData<JsonObject> enquiryData = new MutableLiveData<>();

    /**
     * Shared result stream for getProductEnquiry, with the same rules as enquiryData: one object
     * for all pages and retries, replaced only through setProductEnquiryData.
     */
    private MutableLiveData<JsonObject> productEnquiryData = new MutableLiveData<>();

    /**
     * Shared result stream for getFeedBack, with the same rules as enquiryData: every page and
     * retry lands here, and setFeedBackData redirects later results to the new object.
     */
    private MutableLiveData<JsonObject> feedBackData = new MutableLiveData<>();

    /**
     * The one Retrofit call shared by every method that returns a fresh LiveData. Each of those
     * methods overwrites it with its own new call, so it refers only to the most recently started
     * such request. The enquiry, product enquiry and feedback requests are never stored here. It
     * stays null until the first stored request or after setCall(null).
     */
    @Nullable
    private Call<ResponseModel> call;

    /**
     * Posts the about text of an e-card as a JSON body and returns a new LiveData that later
     * receives the server's JsonObject, or null if the request fails. The body carries three keys:
     * ecard_id, business_id from PrefsUtils and about_description.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessAbout(@NotNull final Activity activity,
                                                        @NotNull final String eCardId,
                                                        @NotNull final String about) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // Before a new request starts, the stored call is cancelled only when isExecuted reports
        // true, which Retrofit does once a call has been executed or enqueued. A call that was
        // never started is not cancelled; it is simply overwritten further down.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        // The map holds the JSON fields. Keys are fixed strings, so putting the same key twice
        // would keep only the last value.
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("ecard_id", eCardId);
        // If no business id is stored, the method throws NullPointerException before anything is
        // sent and returns no LiveData. The previous call may already have been cancelled above.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        jsonParams.put("about_description", about);
        // A new ApiService is obtained for every request; nothing here caches it between calls.
        ApiService apiService = ApiService.Companion.create();
        // The app key and the certificate hash below are sent together with the fixed strings
        // "android" and "4.01" as the first four arguments of every ApiService method this class
        // calls.
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        // hKey becomes the Base64 form of the SHA-1 digest of the first signing certificate of
        // this package. A SHA-1 digest is 20 bytes, which encodes to 28 characters ending in one
        // '=' pad. Base64.DEFAULT also appends a line break, which the trim removes, leaving
        // exactly 28 characters.
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        // The string returned by BundleFactory.toJsonString for jsonParams becomes the entire
        // request body. The extra string arguments are passed through as they stand.
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        // The media type literal already names charset=utf-8, so charset(null) returns UTF-8 and
        // the else branch runs. The withCharset branch runs only for a media type without a
        // charset parameter, and charset is UTF-8 in both branches.
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        // Encoding first and passing the byte count makes the body length a byte count, not a
        // character count. For example, an about text of "café" is 4 characters but 5 UTF-8 bytes,
        // and offset 0 with bytes.length covers all 5.
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // Storing the new call in the field is what lets the next stored-call request in this view
        // model cancel this one.
        call = apiService.addBusinessAbout(appKey, str,
            "android", "4.01", body);
        // callApi runs the call and reports through the four callbacks. LiveData.setValue may only
        // be called on the main thread, so these callbacks must be delivered there. Progress
        // changes are ignored by this method.
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                // null is the only failure signal observers get; the error text is dropped.
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // A retry calls this method again. That cancels and replaces the stored call and
                // creates a new LiveData, whose values are passed on to the ecardData already
                // returned to the caller.
                addBusinessAbout(activity, eCardId, about).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                // A null response is passed through as is, and observers cannot tell it apart from
                // an error.
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        // Returned before the request finishes; the value arrives later through onSuccess or
        // onError, or through the retry path.
        return ecardData;
    }

    /**
     * Sends the business card form as multipart/form-data and returns a new LiveData for the
     * JsonObject or null. The form has business_id, ecard_id, eleven contact and social text parts
     * and is_brochure_delete. A brochure file part is added when pdfPath is not empty.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessDetails(@NotNull final Activity activity,
                                                          @NotNull final String eCardId,
                                                          @NotNull final String name,
                                                          @NotNull final String designation,
                                                          @NotNull final String email,
                                                          @NotNull final String website,
                                                          @NotNull final String address,
                                                          @NotNull final String mobile,
                                                          @NotNull final String whatsapp,
                                                          @NotNull final String fbUrl,
                                                          @NotNull final String instaUrl,
                                                          @NotNull final String twtUrl,
                                                          @NotNull final String linkedinUrl,
                                                          @NotNull final String pdfPath,
                                                          @NotNull final String isDelete) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // Uses the same cancellation rule as the other stored-call methods: only a previous call
        // that was executed or enqueued is cancelled.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        // FORM sets the body type to multipart/form-data. Without setType, the OkHttp builder
        // would use multipart/mixed.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // The business id is read after the builder exists but before any part is added. A missing
        // id therefore throws before the form is built or sent.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // Every value goes in as a plain text part in this order, even when it is empty, so the
        // server receives empty strings rather than missing fields.
        builder.addFormDataPart("business_id", businessId);

        builder.addFormDataPart("ecard_id", eCardId);
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("designation", designation);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("website", website);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("mobile", mobile);
        // The parameter names differ from the part names: whatsapp is sent as whatsapp_no, and
        // fbUrl, instaUrl, twtUrl and linkedinUrl are sent as facebook, instagram, twitter and
        // linkedin.
        builder.addFormDataPart("whatsapp_no", whatsapp);
        builder.addFormDataPart("facebook", fbUrl);
        builder.addFormDataPart("instagram", instaUrl);
        builder.addFormDataPart("twitter", twtUrl);
        builder.addFormDataPart("linkedin", linkedinUrl);
        builder.addFormDataPart("is_brochure_delete", isDelete);
        if (!pdfPath.equals("")) {
            String fileName = BundleFactory.getFileName(pdfPath);
            MediaType mediaType = MediaType.Companion.get("pdf/*");
            BundleFactory.addFilePart(BundleFactory.toFile(pdfPath, "file", "$this$asRequestBody"), mediaType, builder,
                "brochure", fileName);
        }

        // build() throws when no part has been added. business_id is always added first, so the
        // form is never empty here.
        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.create();
        // This multipart method takes its app key from getAppKey, while the payment, product,
        // banner and gallery uploads use getAppKeyFromContext.
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // Replaces the stored call, so a later stored-call request cancels this upload if it has
        // started.
        call = apiService.addBusinessDetails(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry replays all fifteen arguments. The form, including the brochure file
                // read again from pdfPath, is rebuilt, because a Retrofit call cannot be executed
                // twice.
                addBusinessDetails(activity, eCardId, name, designation, email, website,
                    address, mobile, whatsapp, fbUrl, instaUrl, twtUrl, linkedinUrl, pdfPath,
                    isDelete).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Saves four payment numbers and up to four QR images as one multipart form, and returns a new
     * LiveData for the JsonObject or null. Each QR argument becomes a file part only when it is
     * non-empty and does not start with "https". For example, "/storage/qr.png" is uploaded as
     * paytm_code, while an empty value or one starting with https adds no part for that method.
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessPaymentMethod(@NotNull final Activity activity,
                                                                @NotNull final String paytm,
                                                                @NotNull final String gPay,
                                                                @NotNull final String phonePe,
                                                                @NotNull final String bhim,
                                                                @NotNull final String qrPaytm,
                                                                @NotNull final String qrGPay,
                                                                @NotNull final String qrPhonePe,
                                                                @NotNull final String qrBhim) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A missing business id throws here, after the builder is created and before any part is
        // added.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        builder.addFormDataPart("business_id", businessId);
        // Parts are matched by argument, not by position: phonePe fills phonepay_no and gPay fills
        // gpay_no, even though they are added in the reverse of the parameter order.
        builder.addFormDataPart("paytm_no", paytm);
        builder.addFormDataPart("phonepay_no", phonePe);
        builder.addFormDataPart("gpay_no", gPay);
        builder.addFormDataPart("bhim_no", bhim);
        // length() is tested before startsWith, so an empty value never reaches
        // BundleFactory.getFileName or toFile.
        if (qrPaytm.length() > 0 && !qrPaytm.startsWith("https")) {
            String fileName = BundleFactory.getFileName(qrPaytm);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(qrPaytm, "file", "$this$asRequestBody"), mediaType, builder,
                "paytm_code", fileName);
        }
        // The GPay QR follows the same rule and goes under the part name gpay_code.
        if (qrGPay.length() > 0 && !qrGPay.startsWith("https")) {
            String fileName = BundleFactory.getFileName(qrGPay);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(qrGPay, "file", "$this$asRequestBody"), mediaType, builder,
                "gpay_code", fileName);
        }
        // The PhonePe QR goes under the part name phonepay_code.
        if (qrPhonePe.length() > 0 && !qrPhonePe.startsWith("https")) {
            String fileName = BundleFactory.getFileName(qrPhonePe);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(qrPhonePe, "file", "$this$asRequestBody"), mediaType, builder,
                "phonepay_code", fileName);
        }
        // The BHIM QR goes under the part name bhim_code. With all four QR values skipped, the
        // form has only the five text parts.
        if (qrBhim.length() > 0 && !qrBhim.startsWith("https")) {
            String fileName = BundleFactory.getFileName(qrBhim);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(qrBhim, "file", "$this$asRequestBody"), mediaType, builder,
                "bhim_code", fileName);
        }

        // The form always has at least business_id and the four number parts, so build() cannot
        // fail for lack of parts.
        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.create();
        // Unlike the JSON methods, the app key here comes from getAppKeyFromContext.
        String appKey = BundleFactory.getAppKeyFromContext(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // Overwrites the stored call with this upload.
        call = apiService.addBusinessPaymentMethod(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry passes the same eight strings, so local QR files are read and attached
                // again, and the https values are skipped again.
                addBusinessPaymentMethod(activity, paytm, gPay, phonePe, bhim, qrPaytm, qrGPay, qrPhonePe, qrBhim).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Sends one service or product record as a multipart form and returns a new LiveData for the
     * JsonObject or null. The name argument is sent as title. An image part named
     * service_product_img is added only for a non-empty path that does not start with "https".
     */
    @NotNull
    public final LiveData<JsonObject> addBusinessProductorService(@NotNull final Activity activity,
                                                                   @NotNull final String id,
                                                                   @NotNull final String imagePath,
                                                                   @NotNull final String name,
                                                                   @NotNull final String description,
                                                                   @NotNull final String price,
                                                                   @NotNull final String offerPrice) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // service_product_id is added before the business id is read. A missing business id still
        // throws before the request is sent, after this part is already in the builder.
        builder.addFormDataPart("service_product_id", id);
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        builder.addFormDataPart("business_id", businessId);
        builder.addFormDataPart("title", name);
        builder.addFormDataPart("description", description);
        // price and offer_price are sent as plain strings with no number parsing here, so "99.50"
        // reaches the server exactly as given.
        builder.addFormDataPart("price", price);
        builder.addFormDataPart("offer_price", offerPrice);
        // This is the same local-path test as the QR images, with the conditions swapped. An empty
        // path or one starting with https sends the record without an image part.
        if (!imagePath.startsWith("https") && imagePath.length() > 0) {
            String fileName = BundleFactory.getFileName(imagePath);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(imagePath, "file", "$this$asRequestBody"), mediaType, builder,
                "service_product_img", fileName);
        }

        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.create();
        // As in the other image uploads, the app key comes from getAppKeyFromContext.
        String appKey = BundleFactory.getAppKeyFromContext(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // The ApiService method is addBusinessProduct, and the new call replaces the stored one.
        call = apiService.addBusinessProduct(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry rebuilds the form from the same seven arguments and attaches the image
                // again if the path still qualifies.
                addBusinessProductorService(activity, id, imagePath, name, description, price, offerPrice).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Sends four flag strings as JSON under is_paytm_code, is_gpay_code, is_phonepay_code and
     * is_bhim_code, together with business_id. The values are passed through unchanged, so their
     * format is set by the caller. Returns a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> deleteQR(@NotNull final Activity activity,
                                                @NotNull final String paytm,
                                                @NotNull final String gpay,
                                                @NotNull final String phonePe,
                                                @NotNull final String bhim) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();
        // The business id is read before any request is built. A null id throws and leaves
        // jsonParams unused.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        jsonParams.put("is_paytm_code", paytm);
        jsonParams.put("is_gpay_code", gpay);
        jsonParams.put("is_phonepay_code", phonePe);
        jsonParams.put("is_bhim_code", bhim);
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        // The five entries of jsonParams make up the entire JSON body. UTF-8 is chosen by the
        // charset branch below.
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // The ApiService method is deleteQrCode, and the new call replaces the stored one.
        call = apiService.deleteQrCode(appKey, str,
            "android", "4.01", body);

        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry sends the same four flags again.
                deleteQR(activity, paytm, gpay, phonePe, bhim).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Deletes one service or product by sending business_id and service_product_id as a JSON body.
     * Returns a new LiveData that receives the JsonObject, or null on failure.
     */
    @NotNull
    public final LiveData<JsonObject> deleteService(@NotNull final Activity activity, @NotNull final String id) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        // id is stored under service_product_id, the same key addBusinessProductorService uses for
        // its id argument.
        jsonParams.put("service_product_id", id);
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // The new call replaces the stored one, so starting another stored-call request cancels
        // this delete once it has been started.
        call = apiService.deleteService(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry repeats the delete for the same id.
                deleteService(activity, id).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Requests alias suggestions by passing businessId and the typed alias as call arguments, with
     * no request body. Returns a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getAliasSuggestion(@NotNull final Activity activity,
                                                          @NotNull final String businessAlias) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued. Rapid
        // typing that calls this method again therefore cancels the earlier suggestion request
        // once it has started.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        // In this method and in the other argument-only requests, the certificate hash is computed
        // before the business id is read. A missing id therefore throws only after the hashing.
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // businessId and businessAlias are passed in that order after the four common arguments.
        call = apiService.getAliasSuggestion(appKey, str,
            "android", "4.01", businessId, businessAlias);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry asks again for the same alias.
                getAliasSuggestion(activity, businessAlias).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Fetches the about text by business id alone and returns a new LiveData for the JsonObject or
     * null.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessAbout(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null)
                    call2.cancel();
            }
        }

        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String str = hKey;

        // The business id is read only after the hash is computed; a null id throws here.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.getBusinessAbout(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry issues a fresh request, because a Retrofit call cannot be executed
                // twice.
                getBusinessAbout(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Fetches the business card details by business id alone and returns a new LiveData for the
     * JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessDetails(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null) {
                throw new NullPointerException();
            }

            if (executed) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }

        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // A null business id throws here, after the previous call has already been cancelled.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.getBusinessDetails(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry fetches the details again with the same activity.
                getBusinessDetails(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Fetches the stored payment methods by business id alone and returns a new LiveData for the
     * JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessPaymentMethods(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.getBusinessPaymentMethods(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry issues a fresh request for the same business.
                getBusinessPaymentMethods(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Fetches the list of products and services by business id alone and returns a new LiveData
     * for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getBusinessProducts(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }

        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.getBusinessProducts(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry issues a fresh request for the same business.
                getBusinessProducts(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Exposes the shared call so a screen can inspect or cancel the latest stored request. It is
     * null before the first one and never holds the enquiry, product enquiry or feedback calls.
     */
    @Nullable
    public final Call<ResponseModel> getCall() {
        return this.call;
    }

    /**
     * Loads one page of enquiries and publishes it into the shared enquiryData instead of a new
     * LiveData. Requests for pages "1" and "2" therefore land in the same stream, in the order
     * their responses arrive. The method never reads or writes the call field, so it neither
     * cancels other requests here nor is cancelled by them.
     */
    @NotNull
    public final LiveData<JsonObject> getEnquiry(@NotNull final Activity activity,
                                                  @NotNull final String pageNo,
                                                  @NotNull final String notificationTrack) {
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // A null business id throws here, and no request is made.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The call is kept in a local variable, not the field, so a later stored-call request
        // cannot cancel it.
        Call<ResponseModel> responseCall = apiService.getEnquiry(appKey, str,
            "android", "4.01", businessId, pageNo, notificationTrack);
        BundleFactory.getResponseObserver(responseCall).callApi(activity, responseCall, new ApiCallback() {
            @Override
            public void inProgress(boolean show) {
            }

            @Override
            public void onError(@NotNull String errorMessage) {
                // The field is looked up through getEnquiryData when the callback fires. If
                // setEnquiryData replaced the field while the request was running, the result
                // lands in the new object, not the one this method returned.
                getEnquiryData().setValue(null);
            }

            @Override
            public void onRetry() {
                // The return value of the retry is dropped. The retry writes into the same shared
                // field, so there is nothing to forward.
                getEnquiry(activity, pageNo, notificationTrack);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                getEnquiryData().setValue(responseModel);
            }
        });
        // Returns the field itself, so all callers share one LiveData, and a null set on error
        // replaces the last page for every observer.
        return enquiryData;
    }

    /**
     * Returns the mutable shared enquiry stream that the callbacks write into. Any caller can also
     * set values on it directly.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getEnquiryData() {
        return this.enquiryData;
    }

    /**
     * Loads one page of feedback into the shared feedBackData, with the same rules as getEnquiry:
     * no new LiveData, no use of the call field, and retries that write into the same stream.
     */
    @NotNull
    public final LiveData<JsonObject> getFeedBack(@NotNull final Activity activity, @NotNull final String pageNo) {
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // A null business id throws here, before the call is created.
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // pageNo is the only per-request argument after businessId. The call stays local, so
        // stored-call requests do not cancel it.
        Call<ResponseModel> responseCall = apiService.getFeedBack(appKey,
            str, "android", "4.01", businessId, pageNo);
        BundleFactory.getResponseObserver(responseCall).callApi(activity, responseCall, new ApiCallback() {
            @Override
            public void inProgress(boolean show) {
            }

            @Override
            public void onError(@NotNull String errorMessage) {
                // The field is looked up when the callback fires, so a feedBackData swapped during
                // the request receives the null.
                getFeedBackData().setValue(null);
            }

            @Override
            public void onRetry() {
                // The result is ignored because the retry writes into the same feedBackData field.
                ECardViewModel.this.getFeedBack(activity, pageNo);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                getFeedBackData().setValue(responseModel);
            }
        });
        // Returns the shared field, so every caller observes the same feedback stream.
        return feedBackData;
    }

    /**
     * Returns the mutable shared feedback stream that the getFeedBack callbacks write into.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getFeedBackData() {
        return this.feedBackData;
    }

    /**
     * Fetches the gallery images by business id alone and returns a new LiveData for the
     * JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getGalleryImages(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        // Opening the gallery therefore cancels, for example, a started upload that is still
        // running.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.getGalleryImages(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry issues a fresh request for the same business.
                getGalleryImages(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Requests a preview link for the chosen theme by passing businessId and selectedThemeId as
     * arguments. Returns a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> getPreviewLink(@NotNull final Activity activity,
                                                      @NotNull final String selectedThemeId) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // selectedThemeId follows businessId; the new call replaces the stored one.
        call = apiService.getPreviewLink(appKey, str,
            "android", "4.01", businessId, selectedThemeId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry requests the preview again for the same theme.
                getPreviewLink(activity, selectedThemeId).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Loads one page of product enquiries into the shared productEnquiryData, with the same rules
     * as getEnquiry: one long-lived stream, a local call that nothing here cancels, and retries
     * that write into the same field.
     */
    @NotNull
    public final LiveData<JsonObject> getProductEnquiry(@NotNull final Activity activity,
                                                         @NotNull final String pageNo) {
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The call is kept local, so it survives any later stored-call request.
        Call<ResponseModel> responseCall = apiService.getProductEnquiry(appKey, str,
            "android", "4.01", businessId, pageNo);
        BundleFactory.getResponseObserver(responseCall).callApi(activity, responseCall, new ApiCallback() {
            @Override
            public void inProgress(boolean show) {
            }

            @Override
            public void onError(@NotNull String errorMessage) {
                // The field is looked up at callback time, so a replacement made through
                // setProductEnquiryData gets the null instead.
                getProductEnquiryData().setValue(null);
            }

            @Override
            public void onRetry() {
                // The return value is dropped because the retry publishes into the same field.
                getProductEnquiry(activity, pageNo);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                getProductEnquiryData().setValue(responseModel);
            }
        });
        // Returns the shared field that every caller of this method observes.
        return this.productEnquiryData;
    }

    /**
     * Returns the mutable shared product enquiry stream that the getProductEnquiry callbacks write
     * into.
     */
    @NotNull
    public final MutableLiveData<JsonObject> getProductEnquiryData() {
        return this.productEnquiryData;
    }

    /**
     * Fetches the profile banners by business id alone and returns a new LiveData for the
     * JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> geteProfileBanners(@NotNull final Activity activity) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }

        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // The new call replaces the stored one.
        call = apiService.geteProfileBanners(appKey, str,
            "android", "4.01", businessId);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry issues a fresh banner request.
                geteProfileBanners(activity).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Fetches the profile status, passing businessId and notificationTrack as arguments. Returns a
     * new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> geteProfileStatus(@NotNull final Activity activity,
                                                         @NotNull final String notificationTrack) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }

        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // notificationTrack is passed through as given, after businessId.
        call = apiService.geteProfileStatus(appKey, str,
            "android", "4.01", businessId, notificationTrack);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry sends the same notificationTrack value again.
                geteProfileStatus(activity, notificationTrack).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Publishes the profile by sending business_id, theme_id and website_alias as a JSON body.
     * Returns a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> publishProfile(@NotNull final Activity activity,
                                                      @NotNull final String selectedThemeId, @NotNull final String selectedAlias) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        // selectedThemeId is sent under theme_id and selectedAlias under website_alias. No check
        // is made here that the alias was validated first.
        jsonParams.put("theme_id", selectedThemeId);
        jsonParams.put("website_alias", selectedAlias);
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // The new call replaces the stored one, so a later stored-call request cancels the publish
        // once it has started.
        call = apiService.publishProfile(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry publishes again with the same theme and alias.
                publishProfile(activity, selectedThemeId, selectedAlias).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Removes one banner by sending business_id and banner_img_id as a JSON body. Returns a new
     * LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> removeBanner(@NotNull final Activity activity,
                                                    @NotNull final String bannerId) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        jsonParams.put("banner_img_id", bannerId);
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // The new call replaces the stored one.
        call = apiService.removeBanner(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry sends the same banner id again.
                removeBanner(activity, bannerId).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Removes one gallery image by sending business_id and gallery_img_id as a JSON body. Returns
     * a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> removeGalleryImage(@NotNull final Activity activity,
                                                          @NotNull final String id) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        final ArrayMap<String, String> jsonParams = new ArrayMap<>();

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        jsonParams.put("business_id", businessId);
        jsonParams.put("gallery_img_id", id);
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");

        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String str = hKey;
        // JSON body, encoded with the charset of its media type
        MediaType mediaType = MediaType.Companion.get("application/json; charset=utf-8");
        String content = BundleFactory.toJsonString(jsonParams, "JSONObject(jsonParams).toString()", "content", "$this$toRequestBody");
        Charset charset = StandardCharsets.UTF_8;
        Charset mediaCharset = mediaType.charset(null);
        if (mediaCharset == null) {
            mediaType = BundleFactory.withCharset(mediaType, "; charset=utf-8", MediaType.Companion);
        } else {
            charset = mediaCharset;
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody body = RequestBody.Companion.create(bytes, mediaType, 0, bytes.length);
        // The new call replaces the stored one.
        call = apiService.removeGalleryImage(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry sends the same image id again.
                removeGalleryImage(activity, id).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Replaces the stored call without cancelling the old one. The next stored-call request then
     * checks and cancels whatever was put here, not the earlier call.
     */
    public final void setCall(@Nullable Call<ResponseModel> call) {
        this.call = call;
    }

    /**
     * Swaps the shared enquiry stream. Observers of the previous object keep its last value but
     * get no further pages.
     */
    public final void setEnquiryData(@NotNull MutableLiveData<JsonObject> enquiryData) {
        this.enquiryData = enquiryData;
    }

    /**
     * Swaps the shared feedback stream. Later getFeedBack results, including ones already in
     * flight, go to the new object.
     */
    public final void setFeedBackData(@NotNull MutableLiveData<JsonObject> feedBackData) {
        this.feedBackData = feedBackData;
    }

    /**
     * Swaps the shared product enquiry stream. Later and in-flight getProductEnquiry results go to
     * the new object.
     */
    public final void setProductEnquiryData(@NotNull MutableLiveData<JsonObject> productEnquiryData) {
        this.productEnquiryData = productEnquiryData;
    }

    /**
     * Uploads one banner image as a multipart form with business_id and an optional banner part.
     * Returns a new LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> uploadBanner(@NotNull final Activity activity, @NotNull final String imagePath) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        builder.addFormDataPart("business_id", businessId);
        // Only a non-empty path that does not start with "https" is attached. Otherwise the form
        // carries just business_id and is still sent.
        if (imagePath.length() > 0 && !imagePath.startsWith("https")) {
            String fileName = BundleFactory.getFileName(imagePath);
            MediaType mediaType = MediaType.Companion.get("image/*");
            BundleFactory.addFilePart(BundleFactory.toFile(imagePath, "file", "$this$asRequestBody"), mediaType, builder,
                "banner", fileName);
        }

        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.create();
        // As in the other image uploads, the app key comes from getAppKeyFromContext.
        String appKey = BundleFactory.getAppKeyFromContext(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String str = hKey;

        // The new call replaces the stored one.
        call = apiService.uploadBanner(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry rebuilds the form and reads the image file again from imagePath.
                uploadBanner(activity, imagePath).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Uploads gallery images as multipart parts that all share the name gallery_image[], and
     * returns a new LiveData for the JsonObject or null. Unlike the other uploads, the images come
     * as File objects, with no path or https test. For example, three files give four parts:
     * business_id first, then one part per file in list order.
     */
    @NotNull
    public final LiveData<JsonObject> uploadGalleryImages(@NotNull final Activity activity,
                                                           @NotNull final ArrayList<File> paths) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        builder.addFormDataPart("business_id", businessId);
        // An empty list adds no file part, and the form is sent with only business_id.
        if (paths.size() > 0) {
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                String name = paths.get(i).getName();
                MediaType mediaType = MediaType.Companion.get("image/*");
                File file = paths.get(i);
                // RequestBody.create with a File reads the file when the body is written, not at
                // this point. A file removed before sending makes the upload fail at send time.
                builder.addFormDataPart("gallery_image" + "[]", name, RequestBody.Companion.create(file, mediaType));
            }
        }

        MultipartBody body = builder.build();
        ApiService apiService = ApiService.Companion.create();
        // As in the other image uploads, the app key comes from getAppKeyFromContext.
        String appKey = BundleFactory.getAppKeyFromContext(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String str = hKey;
        // The new call replaces the stored one.
        call = apiService.uploadGalleryImages(appKey, str,
            "android", "4.01", body);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry rebuilds every part from the same File list, so the files must still
                // exist.
                uploadGalleryImages(activity, paths).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }

    /**
     * Checks an alias by passing businessId and alias as call arguments, and returns a new
     * LiveData for the JsonObject or null.
     */
    @NotNull
    public final LiveData<JsonObject> validateLinkAlias(@NotNull final Activity activity,
                                                         @NotNull final String alias) {
        final MutableLiveData<JsonObject> ecardData = new MutableLiveData<>();
        // The previous stored call is cancelled only when it has been executed or enqueued. Each
        // new check therefore cancels an earlier started check, or any other stored request.
        if (this.call != null) {
            Call<ResponseModel> call = this.call;
            Boolean executed = call != null ? Boolean.valueOf(call.isExecuted()) : null;
            if (executed == null)
                throw new NullPointerException();

            if (executed.booleanValue()) {
                Call<ResponseModel> call2 = this.call;
                if (call2 != null) {
                    call2.cancel();
                }
            }
        }
        ApiService apiService = ApiService.Companion.create();
        String appKey = BundleFactory.getAppKey(activity, activity, "context");
        String hKey = "";
        PackageInfo info;
        try {
            PackageManager packageManager = activity.getPackageManager();
            info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(info.signatures[0].toByteArray());
            hKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            hKey = StringsKt.trim((CharSequence)hKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String str = hKey;
        PrefsUtils prefsUtils = new PrefsUtils(activity);
        String businessId = prefsUtils.getBusinessId();
        if (businessId == null)
            throw new NullPointerException();

        // alias follows businessId, and the new call replaces the stored one.
        call = apiService.validateLinkAlias(appKey, str,
            "android", "4.01", businessId, alias);
        BundleFactory.getResponseObserver(call).callApi(activity, call, new ApiCallback() {
            @Override
            public void onError(@NotNull String error) {
                ecardData.setValue(null);
            }

            @Override
            public void onRetry() {
                // The retry checks the same alias again.
                validateLinkAlias(activity, alias).observeForever(ecardData::setValue);
            }

            @Override
            public void onSuccess(@Nullable JsonObject responseModel) {
                ecardData.setValue(responseModel);
            }

            @Override
            public void inProgress(boolean show) {
            }
        });
        return ecardData;
    }
}
